/*
 * Lets a user who signed in through a third-party platform either register a new account or bind
 * an existing account, and then logs in with that third-party identity. The platform user and
 * loginType come in as Intent extras. Both buttons send partUser's userId, name and avatar, with
 * loginType, to the server. When register or bind succeeds, ThirdPartLogin runs; its listener
 * copies the returned login info into SharedPreferencesHelper, marks the session in the "XBRC"
 * preferences and opens MainActivity. Back, from the navigation bar or the hardware key, returns
 * to UserLoginActivity.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.xbrc.R;
import com.bm.xbrc.ThirdPlatform.ThirdPartUser;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

/**
 * 第三方登录绑定
 */
public class ThirdPartyBindingActivity extends BaseActivity {

	NavigationBar bar;
	SharedPreferencesUtil sp;
	ThirdPartUser partUser;
	/**
	 * Set to -1 when the Intent lacks "loginType". It is sent to the server as a string, so 2
	 * becomes "2".
	 */
	int loginType;

	Button thirdpart_newaccount, thirdpart_bindingandlogin;
	EditText thirdpart_account, thirdpart_password;

	LoginManager loginManager;
	SettingsManager settingsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdpartybinding);

		// findViews must run before init, because init sets listeners on bar, which findViews
		// assigns.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		// Both click handlers and the login callbacks read partUser, so the starting Intent must
		// carry "userinfo".
		partUser = (ThirdPartUser) getIntent().getSerializableExtra("userinfo");
		loginType=getIntent().getIntExtra("loginType", -1);

		bar = (NavigationBar) findViewById(R.id.navi);
		thirdpart_newaccount = (Button) findViewById(R.id.thirdpart_newaccount);
		thirdpart_account = (EditText) findViewById(R.id.thirdpart_account);
		thirdpart_password = (EditText) findViewById(R.id.thirdpart_password);
		thirdpart_bindingandlogin = (Button) findViewById(R.id.thirdpart_bindingandlogin);
	}

	@Override
	public void init() {
		sp = new SharedPreferencesUtil(ThirdPartyBindingActivity.this, "XBRC");
		loginManager = new LoginManager();
		settingsManager = new SettingsManager();

		bar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ThirdPartyBindingActivity.this,
						UserLoginActivity.class));
				finish();
			}
		});
		bar.setTitle("账号绑定");
	}

	@Override
	public void addListeners() {
		// 注册
		thirdpart_newaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginManager.ThirdPartRegist(
						ThirdPartyBindingActivity.this, "1", String.valueOf(loginType),
						partUser.userId, partUser.name, partUser.avatar,
						registListener);
			}
		});

		// 绑定
		thirdpart_bindingandlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed before checking, so whitespace-only text counts as
				// empty. The account is checked first, so only one prompt shows at a time.
				if (thirdpart_account.getText().toString().trim().length() > 0) {
					if (thirdpart_password.getText().toString().trim().length() > 0) {
						// The same trimmed account and password that passed the checks are what
						// get sent.
						settingsManager.doBindOauth(
								ThirdPartyBindingActivity.this, bindingListener,
								null, "1", String.valueOf(loginType),
								partUser.userId, thirdpart_account.getText()
										.toString().trim(),
								thirdpart_password.getText().toString().trim(),
								partUser.name, partUser.avatar);
					} else {
						showToast("请输入密码");
					}
				} else {
					showToast("请输入账号");
				}
			}
		});
	}

	/**
	 * 注册回调
	 */
	BaseLogic.NListener<BaseData> registListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData response) {
			// Only errorCode 0 moves on to login; any other code ends the flow here with no
			// message.
			if (response.errorCode == 0) {
				System.out.println("用户选择注册，注册成功");
				loginManager.ThirdPartLogin(ThirdPartyBindingActivity.this, "1",
						String.valueOf(loginType), partUser.userId,
						thirdpartlogin);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
		}
	};

	/**
	 * 第三方登录
	 */
	BaseLogic.NListener<BaseData> thirdpartlogin = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData response) {
			loadingDialog.dismiss();
			if (response.errorCode == 0) {
				// Stored in the field info, declared below this listener, rather than in a local
				// variable.
				info = response.result.loginInfo;
				// Each value is saved only when it is non-null, so a value the server leaves out
				// keeps whatever was saved before.
				if (info.statusLabel != null) {
					SharedPreferencesHelper.getInstance(
							ThirdPartyBindingActivity.this).setStatusLabel(
							info.statusLabel);
				}
				if (info.targetId != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setTargetId(info.targetId);
				}
				if (info.userName != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserName(info.userName);
				}
				if (info.userId != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserID(info.userId);
				}
				if (info.status != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserStatus(info.status);
				}
				if (info.userTypeLabel != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserTypeLabel(info.userTypeLabel);
				}
				if (info.sesCode != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setSesCode(info.sesCode);
				}
				if (info.loginName != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserLoginName(info.loginName);
				}
				if (info.extField != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setResumeId(info.extField);
				}
				if (info.imgPath != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserPhotoUrl(info.imgPath);
				}
				if (info.loginType != null) {
					SharedPreferencesHelper
							.getInstance(ThirdPartyBindingActivity.this)
							.setUserLoginType(info.loginType);
				}
				// finish() does not return from this method, so the two flags below are still
				// written after MainActivity is started.
				startActivity(new Intent(ThirdPartyBindingActivity.this,
						MainActivity.class));
				finish();
				// These flags go to the "XBRC" file through sp, separate from the values written
				// through SharedPreferencesHelper above.
				sp.saveString("logined", "1");
				sp.saveString("thrid_party", "1");
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
			showToast("网络连接不佳");
		}
	};
	LoginInfoBean info;

	/**
	 * 第三方用户绑定流程
	 */
	BaseLogic.NListener<BaseData> bindingListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData response) {
			if (response.errorCode == 0) {
				// A successful bind follows the same login path as a successful registration,
				// through thirdpartlogin.
				loginManager.ThirdPartLogin(ThirdPartyBindingActivity.this,
						"1", String.valueOf(loginType), partUser.userId,
						thirdpartlogin);
			} else {
				// On failure, the server's own message is shown to the user.
				showToast(response.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key does the same as the navigation bar's back button and returns to
		// UserLoginActivity.
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(ThirdPartyBindingActivity.this,
					UserLoginActivity.class));
			finish();
			break;
		}
		return false;
	}
}
