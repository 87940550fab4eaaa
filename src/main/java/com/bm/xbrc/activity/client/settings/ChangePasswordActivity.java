/*
 * Lets the signed-in user set a new password. findViews reads the "type" extra, where 1 means
 * enterprise and anything else means personal, and hides the original-password row for enterprise.
 * checkPwd validates the two new-password fields and posts the new one through SettingsManager
 * with the matching session code. On success, onResponse stores the new password locally and
 * closes the screen. The type field decides the validation path, the session code and the stored
 * credential slot, so it must be set in findViews before any click reaches checkPwd.
 */
package com.bm.xbrc.activity.client.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity
		implements View.OnClickListener, BaseLogic.NListener<BaseData> {

	private EditText edit_original_pwd;
	private LinearLayout ll_ori_pwd;
	private View divide;
	private NavigationBar navbar_change_password;
	private EditText edit_new_pwd, edit_new_pwd_again;
	private Button btn_confirm;
	private String newPwd = "", newPwdagain = "";
	private SettingsManager manager;
	/**
	 * Read from the intent in findViews; when the extra is absent it stays 0, which selects the
	 * personal flow.
	 */
	private int type = 0;// 0个人 1企业

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password);
		findViews();
		init();
		addListeners();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews() {
		navbar_change_password = (NavigationBar) findViewById(R.id.navbar_change_password);
		navbar_change_password.setTitle("修改密码");
		navbar_change_password.setBackListener(this);
		edit_original_pwd = (EditText) findViewById(R.id.edit_original_pwd);
		edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
		edit_new_pwd_again = (EditText) findViewById(R.id.edit_new_pwd_again);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ll_ori_pwd = (LinearLayout) findViewById(R.id.ll_ori_pwd);
		divide = findViewById(R.id.divide);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			ll_ori_pwd.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
		}
	}

	@Override
	public void init() {
		manager = new SettingsManager();
	}

	@Override
	public void addListeners() {
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			checkPwd();
			break;
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Both inputs are trimmed first, so "abc " and "abc" count as equal. The enterprise branch
	 * checks only that the two match, while the personal branch first runs both through
	 * Tools.validateLoginPassWord.
	 */
	private void checkPwd() {
		newPwd = edit_new_pwd.getText().toString().trim();
		newPwdagain = edit_new_pwd_again.getText().toString().trim();
		if (type == 1) {
			if (newPwd.equals(newPwdagain)) {
				// The loading dialog shown here is dismissed in onResponse or onErrResponse,
				// whichever callback runs.
				loadingDialog.show();
				manager.doPostChangePwd(this,
						"http://www.jobsite.example/jobsite-ws-mobile/user/changpwd", newPwd, this,
						SharedPreferencesHelper.getInstance(this).getCompanySesCode());
			} else {
				ToastMgr.show("请输入相同的密码");
			}
		} else {
			if (Tools.validateLoginPassWord(newPwd)
					&& Tools.validateLoginPassWord(newPwdagain)) {
				if (newPwd.equals(newPwdagain)) {
					loadingDialog.show();
					manager.doPostChangePwd(this,
							"http://www.jobsite.example/jobsite-ws-mobile/user/changpwd", newPwd, this,
							SharedPreferencesHelper.getInstance(this)
									.getSesCode());
				} else {
					ToastMgr.show("请输入相同的密码");
				}
			} else {
				ToastMgr.show("请输入正确的密码类型");
			}
		}
	}

	@Override
	public void onResponse(BaseData data) {
		// On success the password is written to the same slot, company or user, whose session code
		// sent the request.
		if (data.errorCode == 0) {
			if (type == 1) {
				SharedPreferencesHelper.getInstance(this).setCompanyrPsw(newPwd);
			} else {
				SharedPreferencesHelper.getInstance(this).setUserPsw(newPwd);
			}
			ToastMgr.show("修改成功");
			finish();
		} else {
			ToastMgr.show(data.msg);
		}
		// finish() only schedules teardown, so the dialog is still dismissed on both the success
		// and the failure path.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show("网络错误");
		Log.i("SettingsDebug", "VolleyError:" + error.getMessage());
		loadingDialog.dismiss();
	}

}
