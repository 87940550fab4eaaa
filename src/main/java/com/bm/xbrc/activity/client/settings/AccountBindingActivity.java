/*
 * Shows whether the account is bound to phone, email, QQ, Sina and WeChat, and binds or unbinds
 * each one. On start a chain of server checks marks bound platforms through a handler keyed by
 * platform code (2 phone, 3 email, 4 QQ, 6 Sina, 7 WeChat). Phone and email are bound in
 * BindingActivity, whose result comes back through EventBus to onEvent. Unbinding them goes
 * through a confirm dialog. Third-party labels first run the platform login, and
 * onThirdPartComplete then binds or unbinds depending on the stored flag. The shared loginType
 * field carries the tapped platform code into every later callback.
 */
package com.bm.xbrc.activity.client.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.ThirdPlatform.ThirdPartLogin;
import com.bm.xbrc.ThirdPlatform.ThirdPartUser;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.BindBean;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

/**
 * 账号绑定
 */
public class AccountBindingActivity extends BaseActivity implements View.OnClickListener, ThirdPartLogin.onThirdPartCompleteListener {
	
	private NavigationBar bar;
	private TextView tv_binding_phone;
	private TextView tv_binding_email;
	private TextView tv_binding_sina;
	private TextView tv_binding_QQ;
	private TextView tv_binding_weixin;
	/**
	 * These flags hold the server's binding state for each platform. onClick and
	 * onThirdPartComplete read them to choose between unbind and bind, and only the two handlers
	 * change them.
	 */
	private boolean bindPhone = false;
	private boolean bindEmail = false;
	private boolean bindSina = false;
	private boolean bindQQ = false;
	private boolean bindWeChat = false;
	
	private SettingsManager manager;
	private ThirdPartUser userinfo;
	/**
	 * This field holds the code of the label tapped last. Callbacks that arrive later parse it as
	 * the handler message code, so they update whichever platform was tapped most recently.
	 */
	private String loginType = "-1";
	/**
	 * This is the platform the current session logged in with. The default "-1" matches no
	 * platform code, so without the intent extra no platform is blocked from unbinding.
	 */
	private String loginTypeStr = "-1";//判断登录的平台
	
	// 消息码即登录类型：2手机 3邮箱 4QQ 6新浪 7微信
	private Handler mHandle = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			// Codes outside the five platform codes are ignored. For example, message 4 sets the
			// QQ label to bound and sets bindQQ.
			switch(msg.what) {
			case 2:
				tv_binding_phone.setText("已绑定");
				bindPhone=true;
				break;
			case 3:
				tv_binding_email.setText("已绑定");
				bindEmail=true;
				break;
			case 4:
				tv_binding_QQ.setText("已绑定");
				bindQQ=true;
				break;
			case 6:
				tv_binding_sina.setText("已绑定");
				bindSina=true;
				break;
			case 7:
				tv_binding_weixin.setText("已绑定");
				bindWeChat=true;
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * This is the counterpart of mHandle. After a successful unbind it receives the same platform
	 * codes, sets the label back to unbound and clears the flag.
	 */
	private Handler mUnHandle = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 2:
				tv_binding_phone.setText("未绑定");
				bindPhone=false;
				break;
			case 3:
				tv_binding_email.setText("未绑定");
				bindEmail=false;
				break;
			case 4:
				tv_binding_QQ.setText("未绑定");
				bindQQ=false;
				break;
			case 6:
				tv_binding_sina.setText("未绑定");
				bindSina=false;
				break;
			case 7:
				tv_binding_weixin.setText("未绑定");
				bindWeChat=false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_binding);
		
		findViews();
		init();
		addListeners();
		// Registering lets onEvent receive the BindBean that BindingActivity posts after binding.
		// onDestroy must unregister so the bus drops this activity.
		EventBus.getDefault().register(this);// 注册事件
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);// 释放事件
		super.onDestroy();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navbar_feedback);
		bar.setTitle("账号绑定");
		bar.setBackListener(this);

		tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone);
		tv_binding_email = (TextView) findViewById(R.id.tv_binding_email);
		tv_binding_sina = (TextView) findViewById(R.id.tv_binding_sina);
		tv_binding_QQ = (TextView) findViewById(R.id.tv_binding_QQ);
		tv_binding_weixin = (TextView) findViewById(R.id.tv_binding_weixin);

	}

	@Override
	public void init() {
		manager = new SettingsManager();
		// The extra is copied only when present, so loginTypeStr keeps "-1" otherwise.
		if(getIntent().getStringExtra("loginTypeStr")!=null){
			loginTypeStr= getIntent().getStringExtra("loginTypeStr");
		}
		
		// check runs after manager is created, because the check chain uses it.
		check();
		
	}

	@Override
	public void addListeners() {
		tv_binding_phone.setOnClickListener(this);
		tv_binding_email.setOnClickListener(this);
		tv_binding_sina.setOnClickListener(this);
		tv_binding_weixin.setOnClickListener(this);
		tv_binding_QQ.setOnClickListener(this);
		// The helper is obtained with this activity before the listener is set, and platform login
		// results then arrive in onThirdPartComplete.
		ThirdPartLogin.getInstanse(this);
		ThirdPartLogin.setOnThirdPartCompleteListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.tv_binding_phone:
			loginType = "2";
			// The platform the user logged in with can never be unbound. For example, with
			// loginTypeStr "2", tapping phone only shows a toast.
			if(loginType.equals(loginTypeStr)){
				ToastMgr.show("当前账户不可解绑");
			}else if (bindPhone) {
				unBind();
			}else{
				// InType 1 asks BindingActivity for phone binding, and InType 2 below asks for
				// email binding.
				it = new Intent(this, BindingActivity.class);
				it.putExtra("InType", 1);
				startActivity(it);
			}
			break;
		case R.id.tv_binding_email:
			loginType = "3";
			if(loginType.equals(loginTypeStr)){
				ToastMgr.show("当前账户不可解绑");
			}else if (bindEmail) {
				unBind();
			}else {
				it = new Intent(this, BindingActivity.class);
				it.putExtra("InType", 2);
				startActivity(it);
			}
			break;
		case R.id.tv_binding_QQ:
		case R.id.tv_binding_sina:
		case R.id.tv_binding_weixin:
			// QQ maps to "4", Sina to "6" and anything else to "7". These labels always go to
			// unBind, which only starts the platform login. The bind or unbind choice happens
			// later in onThirdPartComplete.
			loginType = v.getId() == R.id.tv_binding_QQ ? "4" : v.getId() == R.id.tv_binding_sina ? "6" : "7";
			if (loginType.equals(loginTypeStr)) {
				ToastMgr.show("当前账户不可解绑");
			} else {
				unBind();
			}
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void unBind(){
		// Phone and email unbind directly after confirmation. Third-party codes start the
		// platform's own login so its user id can be obtained first.
		if("2".equals(loginType) || "3".equals(loginType)){
			final CommonDialog dialog = new CommonDialog(this, "解除绑定","确认解除绑定么？", 2);
			dialog.show();
			dialog.setPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					manager.doUnbind(AccountBindingActivity.this, new BaseLogic.NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							if(data.errorCode == 0){
								ToastMgr.show("解绑成功");
								// Because loginType is "2" or "3" here, this resets the phone or
								// email label.
								mUnHandle.sendEmptyMessage(Integer.parseInt(loginType));
							}else{
								ToastMgr.show(data.msg);
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							ToastMgr.show(error.getMessage());
						}
					}, SharedPreferencesHelper.getInstance(AccountBindingActivity.this).getSesCode(), null, loginType);
					dialog.dismiss();
				}
			});
		} else if("4".equals(loginType)) {
			ThirdPartLogin.getInstanse(this).QQLogin();
		} else if("6".equals(loginType)) {
			ThirdPartLogin.getInstanse(this).weiboLogin();
		}else if("7".equals(loginType)) {
			ThirdPartLogin.getInstanse(this).weChatLogin();
		}
	}
	
	/**
	 * This unbinds a third-party platform by its platform user id. The loading dialog is dismissed
	 * on both success and error.
	 */
	private void unBindThird(String oAuthId){
		loadingDialog.show();
		manager.doUnbind(this, new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode == 0){
					mUnHandle.sendEmptyMessage(Integer.parseInt(loginType));
					ToastMgr.show("解绑成功");
				}else{
					ToastMgr.show(data.msg);
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				ToastMgr.show(error.getMessage());
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode(), oAuthId, loginType);
	}
	
	private String report;
	/**
	 * This dialog collects the phone number or email to unbind. Input is checked as a phone number
	 * when loginType is "2" and as an email otherwise.
	 */
	private void showDialog(final String title){
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.report_dialog_content, null);
		final EditText edit_report = (EditText) ll.findViewById(R.id.edit_content);
		final CommonDialog dialog = new CommonDialog(this, title, 1, ll);
		dialog.show();
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report = edit_report.getText().toString().trim();
				// trim never returns null, so an empty or whitespace-only entry hits the length
				// test.
				if(report==null || report.length()<=0){
					ToastMgr.show("请输入解绑信息");
				}else{
					boolean flag;
					if("2".equals(loginType)){
						flag = Tools.validatePhone(report);
					}else{
						flag = Tools.validateEmail(report);
					}
					if(flag){
						manager.doUnbind(AccountBindingActivity.this, new BaseLogic.NListener<BaseData>() {

							@Override
							public void onResponse(BaseData data) {
								if(data.errorCode == 0){
									ToastMgr.show("解绑成功");
									mUnHandle.sendEmptyMessage(Integer.parseInt(loginType));
								}else{
									ToastMgr.show(data.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
								ToastMgr.show(error.getMessage());
							}
						}, SharedPreferencesHelper.getInstance(AccountBindingActivity.this).getSesCode(), report, loginType);
						dialog.dismiss();
					}else{
						// On invalid input the dialog stays open and the title is shown as the
						// toast.
						ToastMgr.show(title);
					}
				}
			}
		});
	}
	
	/**
	 * The checks run one after another: 2, 3, 4, 6, 7. Each next request starts only after the
	 * previous one responds, whether or not it was bound. Any network error stops the chain and
	 * leaves later platforms unmarked.
	 */
	private void check(){
		loadingDialog.show();
		manager.doCheckOauth(this, "2", new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode ==  0){
					mHandle.sendEmptyMessage(2);
				}
				// A non-zero errorCode only means "not bound" and does not stop the chain.
				check3();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode());
	}
	private void check3(){
		manager.doCheckOauth(this, "3", new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode ==  0){
					mHandle.sendEmptyMessage(3);
				}
				check4();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode());
	}
	private void check4(){
		manager.doCheckOauth(this, "4", new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode ==  0){
					mHandle.sendEmptyMessage(4);
				}
				check6();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode());
	}
	private void check6(){
		manager.doCheckOauth(this, "6", new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode ==  0){
					mHandle.sendEmptyMessage(6);
				}
				check7();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode());
	}
	private void check7(){
		manager.doCheckOauth(this, "7", new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.errorCode ==  0){
					mHandle.sendEmptyMessage(7);
				}
				// The loading dialog opened in check closes here, at the end of the chain, or at
				// whichever step fails.
				loadingDialog.dismiss();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, SharedPreferencesHelper.getInstance(this).getSesCode());
	}

	/**
	 * This Handler is created with the activity on the main thread, so posted runnables touch the
	 * views on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onThirdPartComplete(ThirdPartUser info) {
		userinfo = info;
		// The login result may arrive off the main thread, so view and flag work is posted to the
		// main thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// A bound flag for the tapped platform means this login was meant to unbind it.
				// Otherwise it binds. For example, tapping QQ while bindQQ is false leads to
				// doBindOauth, and on success mHandle receives 4.
				boolean flag = (bindQQ && "4".equals(loginType))|(bindSina&&"6".equals(loginType))|(bindWeChat&&"7".equals(loginType));
				if(flag){
					unBindThird(userinfo.userId);
				}else{
					loadingDialog.show();
					manager.doBindOauth(AccountBindingActivity.this, new BaseLogic.NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							loadingDialog.dismiss();
							if(data.errorCode==0){
								mHandle.sendEmptyMessage(Integer.parseInt(loginType));
							}else{
								ToastMgr.show(data.msg);
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							ToastMgr.show(error.getMessage());
							loadingDialog.dismiss();
						}
					}, SharedPreferencesHelper.getInstance(AccountBindingActivity.this).getSesCode(), "1", loginType, userinfo.userId, SharedPreferencesHelper.getInstance(AccountBindingActivity.this).getUserLoginName(), SharedPreferencesHelper.getInstance(AccountBindingActivity.this).getUserPsw(), userinfo.name, userinfo.avatar);
				}
			}
		});
	}
	
	/**
	 * BindingActivity posts type 1 for phone and 2 for email. These are mapped to the message
	 * codes 2 and 3 here, and other types are ignored.
	 */
	public void onEvent(BindBean bean) {
		if(bean!=null){
			switch (bean.type) {
			case 1:
				mHandle.sendEmptyMessage(2);
				break;
			case 2:
				mHandle.sendEmptyMessage(3);
				break;

			default:
				break;
			}
		}
	}

}
