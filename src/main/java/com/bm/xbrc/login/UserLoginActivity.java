/*
 * Runs the login screen. It offers account login with a phone number, email or user name plus a
 * password, or third-party login through QQ, WeChat or Weibo. Account login sends the credentials
 * through LoginManager, and onResponse copies the returned login info into SharedPreferencesHelper
 * and the "XBRC" flags before opening MainActivity. Third-party login first records loginType,
 * then starts the platform login; onThirdPartComplete posts a check request whose reply in
 * checkResult either continues to thirdpartlogin or opens the binding screen. loginType is the
 * state that links a button tap to these later callbacks.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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
import com.bm.xbrc.ThirdPlatform.ThirdPartLogin;
import com.bm.xbrc.ThirdPlatform.ThirdPartUser;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

/**
 * The activity is its own click listener, account-login response listener and third-party
 * completion listener, so one instance receives all three kinds of callback.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener,
        BaseLogic.NListener<BaseData>, ThirdPartLogin.onThirdPartCompleteListener {
    private NavigationBar bar;
    private EditText mobile, psw;
    /**
     * Set by onThirdPartComplete and read later by checkResult and thirdpartlogin, so it must be
     * assigned before either check reply arrives.
     */
    private ThirdPartUser userinfo;
    /**
     * Starts true and is toggled by the check image; it is only read after a successful account
     * login, to store user_rememberpsw as "1" or "0".
     */
    private boolean ischecked = true;
    /**
     * Stays -1 until a button sets it: 1, 2 or 3 for account login (user name, phone, email) and
     * 4, 7 or 6 for QQ, WeChat or Weibo. Only 4, 6 and 7 make onThirdPartComplete send a check.
     */
    public int loginType = -1;
    private Button enter, regist;
    private TextView forget_psw;
    private ImageView checked, iv_share_weixin, iv_share_qq, iv_share_sina;
    LoginInfoBean info;
    SharedPreferencesUtil sp;
    LoginManager loginManager;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper;
     * onThirdPartComplete uses it so that the check request is always issued from that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, and findViews must run before init, because
        // init uses bar and forget_psw.
        setContentView(R.layout.activity_login);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar = (NavigationBar) findViewById(R.id.navi);
        mobile = (EditText) findViewById(R.id.login_moblie);
        psw = (EditText) findViewById(R.id.login_psw);
        checked = (ImageView) findViewById(R.id.login_im_check);
        iv_share_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
        iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
        iv_share_sina = (ImageView) findViewById(R.id.iv_share_sina);
        forget_psw = (TextView) findViewById(R.id.login_forget_psw);
        enter = (Button) findViewById(R.id.login_enter);
        regist = (Button) findViewById(R.id.login_regist);
    }

    @Override
    public void init() {
        loginManager = new LoginManager();
        // This preferences file holds the flags logined, thrid_party, user_rememberpsw and
        // login_typenum that this screen writes.
        sp = new SharedPreferencesUtil(this, "XBRC");
        bar.setTitle("登录");
        // The back arrow behaves like the hardware back key in onKeyDown: it opens
        // UserCheckActivity and finishes this screen.
        bar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, UserCheckActivity.class);
                startActivity(intent);
                finish();
            }
        }, R.drawable.com_back);
        forget_psw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_psw.getPaint().setAntiAlias(true);//抗锯齿
        ThirdPartLogin.getInstanse(this);
        // Registering this activity is what routes the platform's result to onThirdPartComplete,
        // so it has to happen before any third-party button is tapped.
        ThirdPartLogin.setOnThirdPartCompleteListener(this);
    }

    @Override
    public void addListeners() {
        enter.setOnClickListener(this);
        regist.setOnClickListener(this);
        forget_psw.setOnClickListener(this);
        checked.setOnClickListener(this);
        iv_share_weixin.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_sina.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_im_check:
                if (ischecked) {
                    ischecked = false;
                } else {
                    ischecked = true;
                }
                setImage(ischecked);
                break;
            case R.id.login_forget_psw:
                startActivity(new Intent(this, FindBcakPswActivity.class));
                break;
            case R.id.login_enter:
                // Phone is tested first and email second; text that passes neither check counts as
                // a user name and gives loginType 1.
                if (Tools.validatePhone(mobile.getText().toString().trim())) {
                    loginType = 2;
                } else if (com.bm.corelibs.utils.Tools.validateEmail(mobile.getText().toString().trim())) {
                    loginType = 3;
                } else {
                    loginType = 1;
                }
                // Needs a non-empty trimmed account and a trimmed password of at least 6
                // characters. For example, "abc12" has 5 characters, so it only shows the toast
                // and sends no request. No upper length is checked here.
                if (mobile.getText().toString().trim().length() > 0 && psw.getText().toString().trim().length() >= 6) {
                    // The request passes the constants "1" and "1" rather than loginType, and the
                    // reply comes back to this activity's onResponse or onErrResponse, both of
                    // which dismiss the loading dialog.
                    loginManager.GetLogin(this, "1", "1", mobile.getText().toString().trim(), psw.getText().toString().trim(), this);
                    loadingDialog.show();
                } else {
                    ToastMgr.show("请输入手机号/邮箱/用户名与6-16位的密码");
                }
                break;
            case R.id.login_regist:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.iv_share_qq:
                ToastMgr.show("正在登陆QQ");
                loginType = 4;
                sp.saveString("login_typenum", "4");
                ThirdPartLogin.getInstanse(this).QQLogin();
                break;
            case R.id.iv_share_weixin:
                ToastMgr.show("正在登陆微信");
                // Here loginType is set after weChatLogin is called. The posted runnable in
                // onThirdPartComplete reads loginType only when it runs, not when the callback
                // fires.
                ThirdPartLogin.getInstanse(this).weChatLogin();
                loginType = 7;
                sp.saveString("login_typenum", "7");
                break;
            case R.id.iv_share_sina:
                ToastMgr.show("正在登陆新浪");
                loginType = 6;
                sp.saveString("login_typenum", "6");
                ThirdPartLogin.getInstanse(this).weiboLogin();
                break;
            default:
                break;

        }

    }

    /**
     * Maps the remember flag to the checked or unchecked drawable; onClick calls it after each
     * toggle.
     */
    public void setImage(boolean isChecked) {
        if (isChecked) {
            checked.setImageResource(R.drawable.checked);
        } else {
            checked.setImageResource(R.drawable.unchecked);

        }
    }

    @Override
    public void onResponse(BaseData data) {
        loadingDialog.dismiss();
        // An errorCode of 0 means the login succeeded. Any other code shows the server's msg and
        // leaves the user on this screen.
        if (data.errorCode == 0) {
            if (data != null) {
                // Each field below is stored only when it is non-null, so a null field leaves
                // whatever SharedPreferencesHelper held before.
                info = data.result.loginInfo;
                if (info.statusLabel != null) {
                    SharedPreferencesHelper.getInstance(this).setStatusLabel(info.statusLabel);
                }
                if (info.targetId != null) {
                    SharedPreferencesHelper.getInstance(this).setTargetId(info.targetId);
                }
                if (info.userName != null) {//用户名
                    SharedPreferencesHelper.getInstance(this).setUserName(info.userName);
                }
                if (info.userId != null) {//用户id
                    SharedPreferencesHelper.getInstance(this).setUserID(info.userId);
                }
                if (info.status != null) {//用户状态
                    SharedPreferencesHelper.getInstance(this).setUserStatus(info.status);
                }
                if (info.userTypeLabel != null) {//用户类型
                    SharedPreferencesHelper.getInstance(this).setUserTypeLabel(info.userTypeLabel);
                }
                if (info.sesCode != null) {//token
                    SharedPreferencesHelper.getInstance(this).setSesCode(info.sesCode);
                }
                if (info.loginName != null) {//登录名
                    SharedPreferencesHelper.getInstance(this).setUserLoginName(info.loginName);
                }
                if (info.extField != null) {//简历id
                    SharedPreferencesHelper.getInstance(this).setResumeId(info.extField);
                }
                if (info.imgPath != null) {//用户头像路径
                    SharedPreferencesHelper.getInstance(this).setUserPhotoUrl(info.imgPath);
                }
                if (info.loginType != null) {//登录类型
                    SharedPreferencesHelper.getInstance(this).setUserLoginType(info.loginType);
                }
                System.out.println(info.loginType);
                // The phone or account text and the password are saved from the input fields, not
                // from the response, whatever ischecked is; ischecked only decides the
                // user_rememberpsw flag.
                SharedPreferencesHelper.getInstance(this).setUserTel(mobile.getText().toString().trim());
                SharedPreferencesHelper.getInstance(this).setUserPsw(psw.getText().toString().trim());
                startActivity(new Intent(this, MainActivity.class));
                sp.saveString("logined", "1");
                // thrid_party "0" marks this as an account login; thirdpartlogin writes "1"
                // instead.
                sp.saveString("thrid_party", "0");
                if (ischecked) {
                    sp.saveString("user_rememberpsw", "1");
                } else {
                    sp.saveString("user_rememberpsw", "0");
                }
                // Finishing removes the login screen, so back from MainActivity does not return
                // here.
                finish();
            }
        } else {
            showToast(data.msg);
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {
        // A network failure only closes the dialog; no message is shown.
        loadingDialog.dismiss();
    }

    @Override
    public void onThirdPartComplete(ThirdPartUser userinfo) {
        // Kept in a field because the check and login listeners read userId later, and the binding
        // screen receives the whole object.
        this.userinfo = userinfo;
        Log.i("devlog", userinfo.name);
        Log.i("devlog", userinfo.userId);
        Log.i("devlog", userinfo.avatar);
        //login
        handler.post(new Runnable() {
            @Override
            public void run() {
                // All three platform types send the same check, with loginType as a string; for
                // example, QQ sends "4". Values such as -1 or 1 to 3 send nothing.
                switch (loginType) {
                    case 7:
                        loginManager.ThirdPartCheck(UserLoginActivity.this, "1", loginType + "", UserLoginActivity.this.userinfo.userId, checkResult);
                        break;
                    case 4:
                        loginManager.ThirdPartCheck(UserLoginActivity.this, "1", loginType + "", UserLoginActivity.this.userinfo.userId, checkResult);
                        break;
                    case 6:
                        loginManager.ThirdPartCheck(UserLoginActivity.this, "1", loginType + "", UserLoginActivity.this.userinfo.userId, checkResult);
                        break;
                }
            }
        });
    }


    /**
     * Second step of third-party login. errorCode 0 goes on to ThirdPartLogin with the same type
     * and userId. errorCode 2 opens ThirdPartyBindingActivity with userinfo and loginType as
     * extras and sets logined "0" and thrid_party "1". Other codes only show a toast, and network
     * errors are ignored.
     */
    BaseLogic.NListener<BaseData> checkResult = new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData data) {
            System.out.println("返回");
            if (data.errorCode == 0) {
                loginManager.ThirdPartLogin(UserLoginActivity.this, "1", loginType + "", userinfo.userId, thirdpartlogin);
            } else {
                showToast(data.msg);
                if (data.errorCode == 2) {
                    Intent intent = new Intent(UserLoginActivity.this, ThirdPartyBindingActivity.class);
                    intent.putExtra("userinfo", userinfo);
                    intent.putExtra("loginType", loginType);
                    sp.saveString("logined", "0");
                    sp.saveString("thrid_party", "1");
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {

        }
    };


    /**
     * Final step of third-party login. It stores the same non-null login fields as onResponse, but
     * it saves no phone number, password or remember flag. A nonzero errorCode only closes the
     * dialog.
     */
    BaseLogic.NListener<BaseData> thirdpartlogin = new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData data) {
            loadingDialog.dismiss();
            if (data.errorCode == 0) {
                info = data.result.loginInfo;
                showToast("登录成功");

                if (info.statusLabel != null) {
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setStatusLabel(info.statusLabel);
                }
                if (info.targetId != null) {
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setTargetId(info.targetId);
                }
                if (info.userName != null) {//用户名
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserName(info.userName);
                }
                if (info.userId != null) {//用户id
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserID(info.userId);
                }
                if (info.status != null) {//用户状态
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserStatus(info.status);
                }
                if (info.userTypeLabel != null) {//用户类型
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserTypeLabel(info.userTypeLabel);
                }
                if (info.sesCode != null) {//token
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setSesCode(info.sesCode);
                }
                if (info.loginName != null) {//登录名
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserLoginName(info.loginName);
                }
                if (info.extField != null) {//简历id
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setResumeId(info.extField);
                }
                if (info.imgPath != null) {//用户头像路径
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserPhotoUrl(info.imgPath);
                }
                if (info.loginType != null) {//登录类型
                    SharedPreferencesHelper.getInstance(UserLoginActivity.this).setUserLoginType(info.loginType);
                }
                Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                startActivity(intent);
                sp.saveString("logined", "1");
                // Both flags are "1" here, which tells a third-party session apart from an account
                // login.
                sp.saveString("thrid_party", "1");
                finish();
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            loadingDialog.dismiss();
            showToast("网络连接不佳");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns to UserCheckActivity and finishes this screen; the super call still
        // runs, so its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, UserCheckActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
