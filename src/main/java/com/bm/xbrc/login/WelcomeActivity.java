/*
 * Splash screen that loads a welcome image, silently logs in again with stored credentials, and
 * after a delay routes to the guide, check, login or main screen. init requests the image, and
 * both a successful and a failed-code response call Start. Start posts checkpsw at once and
 * StartApp 3000 ms later on mHandler, so StartApp reads passwordok after the login call has had
 * three seconds to answer. A network error on the image request goes straight to StartApp without
 * checkpsw, so passwordok stays false. Third-party accounts are re-authorized through
 * ThirdPartLogin, whose completion callback leads to checkResult and then reLogin.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.xbrc.R;
import com.bm.xbrc.ThirdPlatform.ThirdPartLogin;
import com.bm.xbrc.ThirdPlatform.ThirdPartUser;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

public class WelcomeActivity extends BaseActivity implements BaseLogic.NListener<BaseData>,ThirdPartLogin.onThirdPartCompleteListener{
	ImageView imageView;
	LoginInfoBean info;
	SharedPreferencesUtil loginsp;
	SharedPreferencesUtil spf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		findViews();
		init();
		addListeners();
		// Registering here lets onThirdPartComplete receive the results of the logins that
		// StartApp starts.
		ThirdPartLogin.getInstanse(this);
		ThirdPartLogin.setOnThirdPartCompleteListener(this);
		
	}

	/**
	 * 0 unless the loginedtype preference "type" equals "enterprise", in which case it is 1; it
	 * selects both the re-login request and the routing branch.
	 */
	private int type=0;//类型 
	LoginManager loginManager=new LoginManager();
	
	/**
	 * Parsed from login_typenum only on the third-party path of StartApp; onThirdPartComplete
	 * reuses it, so the check and login requests carry the same value.
	 */
	private int LoginType=0;
	
	/**
	 * Logs in again with the credentials saved by earlier logins; for routing, its only effect is
	 * passwordok, which is set true on errorCode 0 and false on any other code or a network error.
	 * With type 0 the returned info replaces the stored user data; with type 1 the company fields
	 * are written instead.
	 */
	protected void checkpsw() {
	//密码验证
	 if(type==0){		 
		 loginManager.GetLogin(this, "1", "1", SharedPreferencesHelper.getInstance(this).getUserTel(), SharedPreferencesHelper.getInstance(this).getUserPsw(), new BaseLogic.NListener<BaseData>() {
			
			 
			 
			@Override
			public void onResponse(BaseData data) {

			if (data.errorCode==0) {
				passwordok=true;
				if (data.result != null) {
					storeLoginInfo(data.result.loginInfo);
				}
				}else {
					
					passwordok=false;
					
					SharedPreferencesHelper.getInstance(WelcomeActivity.this).getUserTel();
					
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				passwordok=false;
			}
		}) ;
	 }else {
		 
		 // Same call, but with "2" in place of "1" and with the stored company phone and password.
		 loginManager.GetLogin(WelcomeActivity.this, "1", "2", SharedPreferencesHelper.getInstance(WelcomeActivity.this).getCompanyTel(),
 				SharedPreferencesHelper.getInstance(WelcomeActivity.this).getCompanyPsw(), 
 				new BaseLogic.NListener<BaseData>() {
					
					@Override
					public void onResponse(BaseData data) {
						if(data.errorCode==0){
							if(data.result!=null){
								LoginInfoBean user = data.result.loginInfo;
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setComanyUserName(user.userName);// 设置用户名
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setCompanySesCode(user.sesCode);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setCompanyStatus(user.status);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setTargetId(user.targetId);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setCompanyID(user.userId);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setComanyUserType(user.userType);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setComanyUserTypeLabel(user.userTypeLabel);
								SharedPreferencesHelper.getInstance(WelcomeActivity.this).setComanyImagePath(user.imgPath);
							}
							passwordok=true;
						}else {
							
							passwordok=false;
						}
					}
					
					@Override
					public void onErrResponse(VolleyError error) {
						passwordok=false;
					}
				});
	 }
	}
	
	@Override
	public void findViews() {
		imageView=(ImageView)findViewById(R.id.welcome_img);
	}
	@Override
	public void init() {
		loginsp=new SharedPreferencesUtil(this, "XBRC");
		spf=new SharedPreferencesUtil(this, "loginedtype");
		loginManager.GetWelcomeImg(this, this);
		spf=new SharedPreferencesUtil(this, "loginedtype");
		// A missing type key leaves type at 0, so the user branches apply.
		if(spf.getStringByKey("type")!=null){
			type=(spf.getStringByKey("type").equals("enterprise"))?1:0;
		}
	}
	@Override
	public void addListeners() {
	}
	
	public void StartApp(){
		 // IS_FIRST_KEY becomes "1" once the guide branch below has run; each later launch checks
		 // logined, then type, then passwordok together with the matching remember flag.
		 if(loginsp.getStringByKey("IS_FIRST_KEY").equals("1")){
			if(loginsp.getStringByKey("logined").equals("1")){
				if(type==0){
					// MainActivity opens only if the silent login succeeded, user_rememberpsw is
					// "1" and a login type was stored; otherwise a third-party account is
					// re-authorized or the user login screen opens.
					if(passwordok&&loginsp.getStringByKey("user_rememberpsw").equals("1")&&SharedPreferencesHelper.getInstance(this).getUserLoginType()!=null){
					startActivity(new Intent(this, MainActivity.class));
					finish();
					}else {
						if (loginsp.getStringByKey("thrid_party").equals("1")) {
							LoginType = Integer.parseInt(loginsp
									.getStringByKey("login_typenum"));
							// 6, 7 and 4 start the weibo, WeChat and QQ flows; any other value
							// does nothing and the splash stays open.
							switch (LoginType) {
							case 6:
								ThirdPartLogin.getInstanse(this).weiboLogin();
								break;
							case 7:
								ThirdPartLogin.getInstanse(this).weChatLogin();
								break;
							case 4:
								ThirdPartLogin.getInstanse(this).QQLogin();
								break;
							}
						}else {
							startActivity(new Intent(this, UserLoginActivity.class));
							finish();
						}
					}
				}else {
					// Company accounts need passwordok and com_rememberpsw set to "1"; anything
					// else opens the company login.
					if(passwordok&&loginsp.getStringByKey("com_rememberpsw").equals("1")){
						startActivity(new Intent(this, MainActivity.class));
						finish();
					}else {
						startActivity(new Intent(this, CompanyLoginActivity.class));
						finish();
					}
				}
				
			}else {
				startActivity(new Intent(this, UserCheckActivity.class));
				finish();
			}
			
		} else {
	         //如果当前activity是第一次启动，则跳转到引导界面
			loginsp.saveString("IS_FIRST_KEY", "1");//记录已不是第一次启动
            Intent intent = new Intent();
            intent.setClass(this, GuidancePagerActivity.class);
            startActivity(intent);
            finish();
		}
	}
	
	/**
	 * Written by the checkpsw callbacks and read by StartApp; it stays false unless a login
	 * answered errorCode 0 before StartApp ran.
	 */
	public boolean passwordok=false;

	/**
	 * Writes every user field even when it is null, except loginType, which keeps its previous
	 * value when the new one is null.
	 */
	private void storeLoginInfo(LoginInfoBean loginInfo) {
		info = loginInfo;
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setStatusLabel(info.statusLabel);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setTargetId(info.targetId);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserName(info.userName);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserID(info.userId);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserStatus(info.status);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserTypeLabel(info.userTypeLabel);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setSesCode(info.sesCode);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserLoginName(info.loginName);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setResumeId(info.extField);
		SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserPhotoUrl(info.imgPath);
		if(info.loginType!=null){
			SharedPreferencesHelper.getInstance(WelcomeActivity.this).setUserLoginType(info.loginType);
		}
	}

	
	@Override
	public void onResponse(BaseData data) {
		// Both branches call Start, so routing goes ahead whether or not an image was returned; on
		// success, the bundled welcome drawable is shown if the remote image fails to load.
		if(data!=null&&data.errorCode==0){
				Picasso.with(this).load(data.result.welcomeImg.imgPath).error(R.drawable.welcome).into(imageView);
				Start();
				System.out.println("imageurl"+data.result.welcomeImg.imgPath);
		}else {
			Picasso.with(this).load(R.drawable.welcome).into(imageView);
			Start();
		}
		
	}

	@Override
	public void onErrResponse(VolleyError error) {
		Picasso.with(this).load(R.drawable.welcome).into(imageView);
		StartApp();
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			StartApp();
		}
	};
	
	Runnable netrunnable = new Runnable() {
		@Override
		public void run() {
			checkpsw();
		}
	};
	
	public void Start(){
		// Even a delay of 0 queues checkpsw behind the current message instead of running it
		// inline, and StartApp follows 3000 ms later.
		mHandler.postDelayed(netrunnable, 0);
		mHandler.postDelayed(runnable, 3000);
	}

	private ThirdPartUser userinfo;
	@Override
	public void onThirdPartComplete(final ThirdPartUser userinfo) {
		this.userinfo = userinfo;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (LoginType) {
				case 6:
					loginManager.ThirdPartCheck(WelcomeActivity.this, "1", LoginType + "", WelcomeActivity.this.userinfo.userId, checkResult);
					break;
				case 7:
					loginManager.ThirdPartCheck(WelcomeActivity.this, "1", LoginType + "", WelcomeActivity.this.userinfo.userId, checkResult);
					break;
				case 4:
					loginManager.ThirdPartCheck(WelcomeActivity.this, "1", LoginType + "", WelcomeActivity.this.userinfo.userId, checkResult);
					break;
				}
			}
		});
	}
	
	/**
	 * errorCode 0 logs in through reLogin, and 2 opens the binding screen with the user info and
	 * type. Other codes only show the message and leave the splash open, while a network error
	 * falls back to the user login screen.
	 */
	BaseLogic.NListener<BaseData> checkResult = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			System.out.println("返回");
			if (data.errorCode == 0) {
				loginManager.ThirdPartLogin(WelcomeActivity.this, "1", LoginType + "", userinfo.userId, reLogin);
			} else {
				showToast(data.msg);
				if (data.errorCode == 2) {
					Intent intent = new Intent(WelcomeActivity.this,ThirdPartyBindingActivity.class);
					intent.putExtra("userinfo", userinfo);
					intent.putExtra("loginType", LoginType);
					startActivity(intent);
					finish();
				}
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			startActivity(new Intent(WelcomeActivity.this, UserLoginActivity.class));
			finish();
		}
	};

	/** 第三方账号已绑定: oauth/login 取新的 sesCode 后进入首页 */
	BaseLogic.NListener<BaseData> reLogin = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			// On success the stored user info is replaced before MainActivity opens; a non-zero
			// code only shows the message, and a network error opens the user login screen.
			if (data.errorCode == 0) {
				storeLoginInfo(data.result.loginInfo);
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			} else {
				showToast(data.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			startActivity(new Intent(WelcomeActivity.this, UserLoginActivity.class));
			finish();
		}
	};
}
