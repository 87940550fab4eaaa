/*
 * Lets the user set a new password after phone verification. findViews reads the type, phone
 * number and code from the launching intent. A button click checks the two entries, shows the
 * loading dialog and sends them through LoginManager.reSetPsw. The shared listener then closes the
 * dialog and, on success, opens the company or user login screen chosen by type.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.views.NavigationBar;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	NavigationBar bar;
	private Button sure;
	EditText setpsw_set, setpsw_reset;
	LoginManager loginManager = new LoginManager();
	String tel, vcode;
	/**
	 * Comes from the intent, defaulting to -1 when absent; 1 selects the company path, and every
	 * other value, -1 included, selects the user path.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		// Extras are read before any click can happen, so onClick and the listener both see them;
		// tel and vcode stay null if the intent lacks them.
		type = getIntent().getIntExtra("type", -1);
		tel = getIntent().getStringExtra("tel");
		vcode = getIntent().getStringExtra("vcode");
		bar = (NavigationBar) findViewById(R.id.navi);
		bar.setTitle("设置密码");
		bar.setListener();

		sure = (Button) findViewById(R.id.setpsw_sure);
		setpsw_set = (EditText) findViewById(R.id.setpsw_set);
		setpsw_reset = (EditText) findViewById(R.id.setpsw_reset);
	}

	@Override
	public void init() {

	}

	@Override
	public void addListeners() {
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpsw_sure:
			// Both entries must match exactly and be at least 6 characters; "abc12" fails on
			// length and "abcdef" against "abcdeg" fails on match, and both cases get the same
			// toast.
			if (setpsw_set.getText().toString().equals(setpsw_reset.getText().toString()) && setpsw_set.getText().toString().length() >= 6) {
				loadingDialog.show();

				// type 1 sends the flag "2" and any other type sends "1", so the flag is the
				// reverse of the type value.
				if (type == 1) {
					loginManager.reSetPsw(this, "2", tel, vcode, setpsw_reset.getText().toString(), listener);
				} else {
					loginManager.reSetPsw(this, "1", tel, vcode, setpsw_reset.getText().toString(), listener);
				}
			} else {
				showToast("请输入两次相同6位以上密码");
			}
			break;

		default:
			break;
		}

	}

	BaseLogic.NListener<BaseData> listener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData response) {
			// Dismissed first on both the success and failure paths so the dialog never stays
			// open.
			loadingDialog.dismiss();
			// Only errorCode 0 counts as success; any other code shows the server's msg and keeps
			// this screen open for another try.
			if (response.errorCode == 0) {
				showToast("设置成功");
				if (type == 1) {
					startActivity(new Intent(SetPasswordActivity.this, CompanyLoginActivity.class));
				} else {
					startActivity(new Intent(SetPasswordActivity.this, UserLoginActivity.class));
				}
				// Closes this screen after starting the login screen, so pressing back does not
				// return here.
				finish();
			} else {
				showToast(response.msg);
			}

		}

		@Override
		public void onErrResponse(VolleyError error) {
			// A network error only closes the dialog, with no toast, and leaves the entries in
			// place for a retry.
			loadingDialog.dismiss();
		}
	};
}
