/*
 * Lets the user choose job-seeker or company login, opens the matching login screen and records
 * the choice in the "loginedtype" preferences.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;

public class UserCheckActivity extends BaseActivity implements View.OnClickListener {
	private ImageView login_left, login_right;
	/**
	 * Holds the login-type choice under the key "type", in its own file apart from "XBRC".
	 */
	SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercheck);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		login_left = (ImageView) findViewById(R.id.login_left);
		login_right = (ImageView) findViewById(R.id.login_right);
	}

	@Override
	public void init() {
		sp = new SharedPreferencesUtil(UserCheckActivity.this, "loginedtype");
	}

	@Override
	public void addListeners() {
		login_left.setOnClickListener(this);
		login_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_left:// 求职者登录
			startActivity(new Intent(UserCheckActivity.this,
					UserLoginActivity.class));
			finish();
			// Clearing leaves "type" absent, which marks job-seeker login. Company login stores
			// "enterprise" instead.
			sp.clear();
			break;
		case R.id.login_right:// 企业账号登录
			startActivity(new Intent(UserCheckActivity.this,
					CompanyLoginActivity.class));
			finish();
			// Written after finish(), which still runs because finish does not leave this method.
			sp.saveString("type", "enterprise");
			
			break;

		default:
			break;
		}
	}

}
