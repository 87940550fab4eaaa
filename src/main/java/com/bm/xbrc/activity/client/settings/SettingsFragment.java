/*
 * Settings menu inside a host activity, which must implement FragmentCallback because onCreateView
 * casts it. After the view is created, findViews reads the stored account kind and binds the rows,
 * and init parses the login type, shows cache size and version, and labels the account row.
 * onClick either reports navigation to the host through the callback, opens a child settings
 * screen, clears caches, or posts a logout. A successful logout wipes both personal and company
 * stored data and restarts at UserCheckActivity.
 */
package com.bm.xbrc.activity.client.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.login.UserCheckActivity;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

/**
 * 设置
 */
public class SettingsFragment extends Fragment
		implements View.OnClickListener, BaseLogic.NListener<BaseData> {
	private RelativeLayout rl_current_version, rl_feedback, rl_current_account,
			rl_change_password, rl_about_us, rl_clear_cache;
	private Button btn_exit;
	private Activity mActivity;
	private ImageUploader imageUploader;
	private TextView tv_clear_cache, tv_current_account, tv_current_version;
	private FragmentCallback callback;
	private NavigationBar navbar_settings;
	/**
	 * Set from the "loginedtype" preferences in findViews; 1 hides the account row and makes
	 * password change and logout use the company session.
	 */
	private int type = 0;// 0个人 1企业
	private SettingsManager manager;
	private SharedPreferencesUtil spf;
	private SharedPreferencesUtil sp;
	/**
	 * Parsed in init from getUserLoginType; stays -1 when that value is null or empty, and is used
	 * as the message code sent to mHandle.
	 */
	private int loginType = -1;// 登录类型
	/**
	 * Copied from loginType only when mHandle handles its message, and forwarded to
	 * AccountBindingActivity; it stays "-1" until then.
	 */
	private String loginTypeStr = "-1";// 登录类型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// Throws ClassCastException if the host activity does not implement FragmentCallback.
		callback = (FragmentCallback) mActivity;
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
	}

	private void findViews(View view) {
		// "loginedtype" holds which kind of account logged in, while "XBRC" holds the flags that
		// onResponse resets on logout.
		spf = new SharedPreferencesUtil(mActivity, "loginedtype");
		sp = new SharedPreferencesUtil(mActivity, "XBRC");
		if (spf.getStringByKey("type") != null) {
			type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
		}
		navbar_settings = (NavigationBar) view
				.findViewById(R.id.navbar_settings);
		navbar_settings.setTitle("设置");
		navbar_settings.setBackListener(this);
		tv_clear_cache = (TextView) view.findViewById(R.id.tv_clear_cache);
		tv_current_account = (TextView) view
				.findViewById(R.id.tv_current_account);
		tv_current_version = (TextView) view
				.findViewById(R.id.tv_current_version);
		rl_current_version = (RelativeLayout) view
				.findViewById(R.id.rl_current_version);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_current_account = (RelativeLayout) view
				.findViewById(R.id.rl_current_account);
		rl_change_password = (RelativeLayout) view
				.findViewById(R.id.rl_change_password);
		rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_about_us);
		rl_clear_cache = (RelativeLayout) view
				.findViewById(R.id.rl_clear_cache);
		btn_exit = (Button) view.findViewById(R.id.btn_exit);
	}

	private void init() {
		// Only null and empty values are skipped; a non-numeric stored value makes
		// Integer.parseInt throw NumberFormatException.
		if (SharedPreferencesHelper.getInstance(mActivity).getUserLoginType() != null
				&& SharedPreferencesHelper.getInstance(mActivity).getUserLoginType()
				.length() > 0) {
			loginType = Integer.parseInt(SharedPreferencesHelper.getInstance(mActivity).getUserLoginType());
		}

		manager = new SettingsManager();
		// Only personal accounts queue the message that labels the account row; enterprise
		// accounts hide that row instead.
		if (type == 1) {
			rl_current_account.setVisibility(View.GONE);
		} else {
			checkCount();
		}
		tv_clear_cache.setText(Tools.getFormatSize(App.getInstance()
				.getCacheLenth(mActivity)));
		imageUploader = new ImageUploader(mActivity);
		tv_current_version.setText(Tools.getVersionName(mActivity));
	}

	private void addListeners() {
		rl_current_version.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_current_account.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		// Row cases only build an Intent, which is started once after the switch. Back and menu
		// clicks instead report -2 or -1 to the host, both tagged "menu".
		switch (v.getId()) {
		case R.id.ll_back_operate:
			if (callback != null) {
				callback.getInfoFromFragment(-2, "menu");
			}
			break;
		case R.id.ll_menu:
			if (callback != null) {
				callback.getInfoFromFragment(-1, "menu");
			}
			break;
		case R.id.rl_current_version:
			it = new Intent(mActivity, SoftwareUpdateActivity.class);
			break;
		case R.id.rl_feedback:
			it = new Intent(mActivity, FeedbackActivity.class);
			break;
		case R.id.rl_current_account:
			 it = new Intent(mActivity, AccountBindingActivity.class);
			 it.putExtra("loginTypeStr", loginTypeStr);
			break;
		case R.id.rl_change_password:
			// For enterprise, type 1 makes ChangePasswordActivity hide the original-password row
			// and use the company session. For personal accounts no extra is sent, which that
			// activity reads as 0.
			if (type == 1) {
				it = new Intent(mActivity, ChangePasswordActivity.class);
				it.putExtra("type", 1);
			} else {
				it = new Intent(mActivity, ChangePasswordActivity.class);
			}
			break;
		case R.id.rl_about_us:
			it = new Intent(mActivity, AboutUsActivity.class);
			break;
		case R.id.rl_clear_cache:
			// The size is read again after both the App cache and the image cache are cleared. If
			// either step throws, a failure toast is shown and the label keeps its old value.
			try {
				ToastMgr.show("正在清除缓存");
				App.getInstance().clearAppCache(mActivity);
				imageUploader.clearCache();
				tv_clear_cache.setText(Tools.getFormatSize(App.getInstance()
						.getCacheLenth(mActivity)));
			} catch (Exception e) {
				ToastMgr.show("清除缓存失败");
				e.printStackTrace();
			}
			break;
		case R.id.btn_exit:
			// The progress dialog is closed in both onResponse and onErrResponse. The session code
			// sent follows type: company when it is 1, personal otherwise.
			DialogUtils.showDialog(mActivity, "正在退出");
			manager.doExit(mActivity, this, type == 1
					? SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode()
					: SharedPreferencesHelper.getInstance(mActivity).getSesCode());
			break;

		default:
			break;
		}
		if (it != null) {
			mActivity.startActivity(it);
		}
	}

	private void gotoLogin() {
		Intent it = new Intent(mActivity, UserCheckActivity.class);
		mActivity.startActivity(it);
		// Finishing the host activity means Back from the login screen does not return to
		// settings.
		mActivity.finish();
	}

	@Override
	public void onResponse(BaseData data) {
		DialogUtils.dismiss();
		if (data.errorCode == 0) {
			// Both personal and company data are deleted whatever the current type, so either
			// account kind must sign in again.
			SharedPreferencesHelper.getInstance(mActivity).delete();
			SharedPreferencesHelper.getInstance(mActivity).companyDelete();
			sp.saveString("logined", "0");
			sp.saveString("IS_FIRST_KEY", "1");
			gotoLogin();
		} else {
			ToastMgr.show(data.msg);
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		DialogUtils.dismiss();
	}

	private void checkCount() {
		Log.i("SettingsDebug", "loginType" + loginType);
		// The login type becomes the message's what code. For example, 4 selects the QQ label,
		// while -1 or any unlisted value hits default and leaves the label unchanged. The label is
		// set only when the queued message is handled, not during init.
		mHandle.sendEmptyMessage(loginType);
	}
	
	
	private Handler mHandle = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including those that fall through to default.
			loginTypeStr = loginType +"";
			switch (msg.what) {
			case 1:
				tv_current_account.setText("账号登录");
				break;
			case 2:
				tv_current_account.setText("手机登录");
				break;
			case 3:
				tv_current_account.setText("邮箱登录");
				break;
				
			case 4:
				tv_current_account.setText("QQ登录");
				break;
			case 5:
				tv_current_account.setText("腾讯微博");
				break;
			case 6:
				tv_current_account.setText("新浪微博登录");
				break;
			case 7:
				tv_current_account.setText("微信登录");
				break;
				
			default:
				break;
			}
		};
	};

}
