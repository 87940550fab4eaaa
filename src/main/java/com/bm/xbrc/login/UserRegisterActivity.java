/*
 * Registers a new account by phone through a chain of asynchronous requests: send a code, verify
 * it, register, then log in automatically and save the result before MainActivity opens. Each
 * listener starts the next request only when the server returns errorCode 0. The form fields are
 * re-read at every step, so edits made while a request is pending reach the later calls. A shared
 * loading dialog is shown before each request and dismissed at the top of each callback, while
 * DownTimer relabels the get-code button for 60 seconds after a code is sent.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

	private NavigationBar bar;
	private Button register_enter;
	/**
	 * Agreement checkbox state, toggled by the image view; it starts true, and the register button
	 * refuses to proceed while it is false.
	 */
	private boolean ischecked = true;
	private EditText register_moblie;
	private Button register_getcode;
	private EditText register_vcode;
	private EditText register_psw;
	private EditText register_loginname;
	private EditText register_name;
	private ImageView register_im_ischecked;
	private TextView register_seexieyi;
	
	LoginInfoBean info;
	SharedPreferencesUtil sp;
	LoginManager loginManager = new LoginManager();
	/**
	 * Created in init, so it is null until onCreate has run; only codeListener starts it, and only
	 * after a successful code request.
	 */
	private DownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Order matters: addListeners attaches to views that findViews looks up, and init creates
		// the timer and preferences that the click handlers and listeners use.
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		bar.setTitle("注册");
		bar.setListener();
		
		register_enter=(Button)findViewById(R.id.register_enter);
		register_moblie =(EditText)findViewById(R.id.register_moblie);
		register_getcode = (Button) findViewById(R.id.register_getcode);
		register_vcode =(EditText)findViewById(R.id.register_vcode);
		register_psw=(EditText)findViewById(R.id.register_psw);
		register_loginname = (EditText) findViewById(R.id.register_loginname);
		register_name =(EditText) findViewById(R.id.register_name);
		register_im_ischecked=(ImageView) findViewById(R.id.register_im_ischecked);
		register_seexieyi=(TextView) findViewById(R.id.register_seexieyi);
	}

	@Override
	public void init() {
		// 60 000 ms in total with 1 000 ms ticks, which gives the button labels counting down from
		// 59 as traced in onTick.
		timer = new DownTimer((long) (60 * 1000), 1000);
		// The XBRC preferences file; loginListener writes the remember-password and logged-in
		// flags here, and WelcomeActivity reads them from the same file on the next launch.
		sp = new SharedPreferencesUtil(this, "XBRC");
	}

	@Override
	public void addListeners() {
		register_getcode.setOnClickListener(this);
		register_im_ischecked.setOnClickListener(this);
		register_seexieyi.setOnClickListener(this);
		register_enter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getcode:	//获取验证码
			// Only a number accepted by Tools.validatePhone sends a request, and an invalid one is
			// ignored without a message. The number is saved as the user phone before the request
			// goes out, whatever the server later answers.
			if(Tools.validatePhone(strForMat(register_moblie))){
				SharedPreferencesHelper.getInstance(this).setUserTel(strForMat(register_moblie));
				loadingDialog.show();
				// "1" and "60" are passed to the code request as given, and the answer arrives in
				// codeListener.
				loginManager.GetMsgCode(this, "1",
						strForMat(register_moblie), "60", codeListener);
			}
			break;
			
		case R.id.register_enter: //注册
			// All four conditions must hold: a valid phone, a trimmed code of at least five
			// characters, a password of at least six, and the agreement checked. For example, a
			// four-character code fails the > 4 test and shows the toast instead of sending
			// anything.
			if(Tools.validatePhone(strForMat(register_moblie))&&strForMat(register_vcode).length()>4&&strForMat(register_psw).length()>=6&&ischecked){
				loadingDialog.show();
				// Registration is not sent here; VerifyCodeListener sends it only after the server
				// accepts the code.
				loginManager.VerifyCode(this, strForMat(register_moblie),strForMat(register_vcode), VerifyCodeListener);
			}else {
				ToastMgr.show("请输入符合规范的信息");
			}
			
			break;
		case R.id.register_im_ischecked:
			// Flips the flag and then redraws the image from it, so the icon and the flag stay in
			// step.
			if(ischecked){
				ischecked = false;
			}else {
				ischecked = true;
			}
			setImage(ischecked);
			break;
		case R.id.register_seexieyi:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;

		default:
			break;
		}
	}
	
	public void setImage(boolean checked){
		if(checked){
			register_im_ischecked.setImageResource(R.drawable.checked);
		}else {
			register_im_ischecked.setImageResource(R.drawable.unchecked);
		}
	}
	
	/**
	 * Second step: on errorCode 0 it reopens the loading dialog and sends the registration with
	 * the current phone, name, login name and password. Any other code shows the server message,
	 * and a network error only closes the dialog.
	 */
	BaseLogic.NListener<BaseData> VerifyCodeListener = new BaseLogic.NListener<BaseData>() {

		String loginname;//登录名
		String name;//真实姓名
		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
			System.out.println("onResponse");
			if (data != null){
				System.out.println("data"+data.errorCode);
				if(data.errorCode==0){
					System.out.println("验证码正确");
					loadingDialog.show();
					loginManager.UserRegist(UserRegisterActivity.this, "1", strForMat(register_moblie), strForMat(register_name), strForMat(register_loginname), strForMat(register_psw), registListener);
				}else{
					ToastMgr.show(data.msg);
				}
			} else {
				ToastMgr.show("数据异常");
				System.out.println("erro");
			}
		}
		
		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
			System.out.println("error"+error.toString());
		}
	};

	/**
	 * First step: on success it sets the label to 59 seconds at once and disables clicks, then
	 * starts the timer, and onFinish re-enables the button. A non-zero errorCode only closes the
	 * dialog and leaves the button enabled.
	 */
	BaseLogic.NListener<BaseData> codeListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
			if (data != null) {
				System.out.println("errorCode"+data.errorCode);
				if(data.errorCode==0){
					register_getcode.setText("59 秒");
					register_getcode.setClickable(false);
					timer.start();
				}
			} else {
				ToastMgr.show("数据异常");
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * Third step: after a successful registration it logs in with the same phone and password, and
	 * loginListener handles the result.
	 */
	BaseLogic.NListener<BaseData> registListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
			if (data != null) {
				System.out.println(data.msg+data.errorCode);
				if(data.errorCode==0){
					System.out.println("注册成功");
					loadingDialog.show();
					loginManager.GetLogin(UserRegisterActivity.this, "1", "1", register_moblie.getText().toString().trim(),register_psw.getText().toString().trim(), loginListener);
				}else{
					ToastMgr.show(data.msg);
				}
			} else {
				ToastMgr.show("数据异常");
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * Final step: copies each non-null field of the login result into SharedPreferencesHelper, so
	 * a null field leaves any earlier stored value in place. It then stores the phone and
	 * password, sets user_rememberpsw and logined to "1" in the XBRC file, and opens MainActivity
	 * without finishing this screen. A null response only closes the dialog.
	 */
	BaseLogic.NListener<BaseData> loginListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
				if (data != null) {
					if (data.errorCode==0) {
						// Relies on result and loginInfo being present whenever errorCode is 0.
						info = data.result.loginInfo;
						if (info.statusLabel != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setStatusLabel(info.statusLabel);
						}
						if (info.targetId != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setTargetId(info.targetId);
						}
						if (info.userName != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserName(info.userName);
						}
						if (info.userId != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserID(info.userId);
						}
						if (info.status != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserStatus(info.status);
						}
						if (info.userTypeLabel != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserTypeLabel(info.userTypeLabel);
						}
						if (info.sesCode != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setSesCode(info.sesCode);
						}
						if (info.loginName != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserLoginName(info.loginName);
						}
						if (info.extField != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setResumeId(info.extField);
						}
						if (info.imgPath != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserPhotoUrl(info.imgPath);
						}
						if (info.loginType != null) {
							SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserLoginType(info.loginType);
						}

						
						System.out.println(info.loginType);
						SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserTel(register_moblie.getText().toString().trim());
						SharedPreferencesHelper.getInstance(UserRegisterActivity.this).setUserPsw(register_psw.getText().toString().trim());
						
						sp.saveString("user_rememberpsw", "1");
						sp.saveString("logined", "1");//已经登陆
						startActivity(new Intent(UserRegisterActivity.this, MainActivity.class));
						
					} else {
						showToast(data.msg);
					}
				}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * EditText去空格
	 */
	public String strForMat(TextView s) {
		// Trimmed text of any TextView, so an input of " abc " is checked and sent as "abc"; every
		// field check and every request goes through it.
		return s.getText().toString().trim();
	}
	
	/**
	 * Countdown shown on the get-code button
	 */
	private final class DownTimer extends CountDownTimer {
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
				// Whole seconds left, reduced modulo 3600 and then modulo 60; for a 60-second run
				// this is just the seconds. For example, 45 300 ms gives 45, and 5 900 ms gives 5,
				// which twoLength pads to "05".
				String str = String.valueOf((millisUntilFinished / 1000) % 3600
						% 60);
				str = twoLength(str);
				register_getcode.setText(str + " 秒");
		}

		private String twoLength(String str) {
			if (str.length() == 1) {
				str = "0" + str;
			}
			return str;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the clicks that codeListener disabled and changes the label to a resend
			// prompt.
			register_getcode.setClickable(true);
			register_getcode.setText("重发");
		}
	}
}
