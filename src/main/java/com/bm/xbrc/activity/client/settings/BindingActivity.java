/*
 * Binds a phone number or email to the current account, as chosen by the InType extra (1 phone, 2
 * email); any other value closes the screen. The get-code button validates the field and requests
 * a verification code, with this activity receiving that reply. Confirming verifies the code, then
 * doBind sends the bind request. On success it posts a BindBean for AccountBindingActivity and
 * finishes.
 */
package com.bm.xbrc.activity.client.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.BindBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

/**
 * 绑定界面
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener,
		BaseLogic.NListener<BaseData> {

	private NavigationBar navbar_binding;
	private EditText register_moblie;
	private EditText register_vcode;
	private EditText register_psw;
	private Button register_getcode;
	private Button register_enter;

	/**
	 * Set from the intent in init and read by every later step. It stays -1 only if the extra was
	 * missing, and then the activity finishes.
	 */
	private int Intype = -1;
	private SettingsManager Settingsmanager;
	private LoginManager manager;

	/**
	 * This is captured only when the get-code button is tapped. Confirming uses that captured
	 * value even if the field was edited afterwards.
	 */
	private String phoneOrEmail;
	private String pwd;
	private String loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and findViews runs after it.
		setContentView(R.layout.activity_binding);
		super.onCreate(savedInstanceState);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_binding = (NavigationBar) findViewById(R.id.navbar_binding);
		register_moblie = (EditText) findViewById(R.id.register_moblie);
		register_vcode = (EditText) findViewById(R.id.register_vcode);
		register_psw = (EditText) findViewById(R.id.register_psw);
		register_getcode = (Button) findViewById(R.id.register_getcode);
		register_enter = (Button) findViewById(R.id.register_enter);

	}

	@Override
	public void init() {
		navbar_binding.setBackListener(this);
		Settingsmanager = new SettingsManager();

		// 1 手机，2 邮箱
		Intype = getIntent().getIntExtra("InType", -1);
		manager = new LoginManager();

		if (Intype == 1) {
			navbar_binding.setTitle("绑定手机");
			register_moblie.setHint("请输入手机号");
		} else if (Intype == 2) {
			navbar_binding.setTitle("绑定邮箱");
			register_moblie.setHint("请输入邮箱");
		} else {
			ToastMgr.show("加载失败");
			finish();
		}
	}

	@Override
	public void addListeners() {
		register_getcode.setOnClickListener(this);
		register_enter.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getcode:
			phoneOrEmail = register_moblie.getText().toString().trim();
			if (Intype == 1) {// 获取手机验证码
				if (!Tools.validatePhone(phoneOrEmail)
						|| !(Intype == 1)) {
					ToastMgr.show("请填写正确的手机号");
				} else {
					// Requests a code with channel "1" for phone and "2" for email; the result
					// goes to this activity's onResponse and onErrResponse.
					manager.GetMsgCode(this, "1",
							phoneOrEmail, "5", this);
				}
			} else if (Intype == 2) {// 获取邮箱验证码
				if (!Tools.validateEmail(phoneOrEmail)
						|| !(Intype == 2)) {
					ToastMgr.show("请填写正确的邮箱");
				} else {
					manager.GetMsgCode(this, "2",
							phoneOrEmail, "5", this);
				}
			}

			break;
		case R.id.register_enter:// 验证
			String VCode = register_vcode.getText().toString().trim();
			pwd = register_psw.getText().toString().trim();

			// An empty phoneOrEmail means the get-code button was never tapped, so confirming
			// first requires requesting a code.
			if (phoneOrEmail == null || phoneOrEmail.length() == 0) {
				ToastMgr.show("请获取验证码");
				return;
			}

			if (pwd == null || pwd.length() == 0) {
				ToastMgr.show("请输入密码");
				return;
			}

			if (VCode.length() > 0) {
				// Binding starts only after the server accepts the code. Network errors here are
				// silently ignored.
				manager.VerifyCode(this, phoneOrEmail, VCode,
						new BaseLogic.NListener<BaseData>() {

							@Override
							public void onResponse(BaseData data) {
								if (data.errorCode == 0) {
									doBind();
								} else {
									ToastMgr.show(data.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
							}
						});
			} else {
				ToastMgr.show("请输入验证码");
			}
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only the verification-code request, because GetMsgCode passes this activity as its
	 * listener.
	 */
	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			ToastMgr.show("发送验证码成功");
		} else {
			ToastMgr.show(data.msg);
		}

	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());

	}

	private void doBind() {
		// InType is converted to the login type codes AccountBindingActivity uses: 1 becomes "2"
		// and 2 becomes "3".
		if (this.Intype == 1) {
			loginType = "2";
		} else if (this.Intype == 2) {
			loginType = "3";
		}
		Settingsmanager.doBindOauth(this, new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if (data.errorCode == 0) {
					ToastMgr.show("绑定成功");
					BindBean bean = new BindBean();
					// The bean carries InType (1 or 2), which AccountBindingActivity.onEvent maps
					// back to codes 2 and 3 to mark the label bound.
					bean.type = Intype;
					if (Intype == 1) {
						bean.typeName = "phone";
					} else if (Intype == 2) {
						bean.typeName = "email";
					}
					EventBus.getDefault().post(bean);
					finish();
				} else {
					ToastMgr.show(data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {

			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode(), "1",
				loginType, phoneOrEmail, SharedPreferencesHelper.getInstance(
						this).getUserLoginName(), pwd, phoneOrEmail, "");
	}

}
