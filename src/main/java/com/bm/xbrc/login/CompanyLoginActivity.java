/*
 * Company login screen: it checks the account and password fields, sends them through
 * LoginManager.GetLogin and, on success, stores the session details before opening MainActivity.
 * The shared listener handles the reply. It dismisses loadingDialog on every outcome, writes the
 * login fields through SharedPreferencesHelper and flags through sp, then finishes. sp is created
 * in init, so the onCreate order of findViews, init and addListeners must hold before any reply
 * can arrive. Both the bar's back button and the hardware back key go to UserCheckActivity instead
 * of simply leaving the screen.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

public class CompanyLoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText company_name;
    private EditText company_psw;
    private ImageView checked;
    private TextView regist;
    private TextView forget_psw;
    Button login;


    /**
     * Remember-password flag toggled by the checkbox image; it starts true and is written as
     * "com_rememberpsw" "1" or "0" only after a successful login.
     */
    private boolean ischecked =true;
    NavigationBar bar;
    SharedPreferencesUtil sp;
    LoginManager loginManager = new LoginManager();
    /**
     * Reply handler for GetLogin, shared by every login tap.
     */
    BaseLogic.NListener<BaseData> listener = new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData result) {
            loadingDialog.dismiss();
            // errorCode 0 takes the success path; any other code shows result.msg as a toast. If
            // errorCode is 0 but result.result is null, only the dialog is dismissed and the
            // screen stays open.
            if (result.errorCode == 0) {
                if(result.result!=null){
                    LoginInfoBean data = result.result.loginInfo;
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setComanyUserName(data.userName);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setCompanySesCode(data.sesCode);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setCompanyStatus(data.status);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setTargetId(data.targetId);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setCompanyID(data.userId);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setComanyUserType(data.userType);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setComanyUserTypeLabel(data.userTypeLabel);
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setComanyImagePath(data.imgPath);
                    // Phone and password are read from the edit texts when the reply arrives, not
                    // taken from the reply. Any edits made while the request is pending are what
                    // get stored.
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setCompanyTel(company_name.getText().toString().trim());
                    SharedPreferencesHelper.getInstance(CompanyLoginActivity.this).setCompanyrPsw(company_psw.getText().toString().trim());
                    sp.saveString("logined", "1");
                    if (ischecked) {
                        //如果勾选了
                        sp.saveString("com_rememberpsw", "1");
                    } else {
                        sp.saveString("com_rememberpsw", "0");
                    }
                    startActivity(new Intent(CompanyLoginActivity.this,MainActivity.class));
                    finish();

                }
            } else {
                showToast(result.msg);
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            // A network error only dismisses the dialog; no message is shown and the user stays on
            // this screen.
            loadingDialog.dismiss();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companylogin);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar= (NavigationBar) findViewById(R.id.navi);
        // Replaces the bar's default back action so it returns to UserCheckActivity, drawn with
        // the com_back icon.
        bar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CompanyLoginActivity.this, UserCheckActivity.class));
                finish();
            }
        }, R.drawable.com_back);
        bar.setTitle("企业登录");
        company_name = (EditText) findViewById(R.id.company_login_name);
        company_psw = (EditText) findViewById(R.id.company_login_psw);
        checked= (ImageView) findViewById(R.id.companylogin_im_check);
        regist= (TextView) findViewById(R.id.companylogin_regist);
        forget_psw = (TextView) findViewById(R.id.companylogin_forget_psw);
        login = (Button) findViewById(R.id.companylogin_enter);
    }

    @Override
    public void init() {
        // Must exist before any login reply, because the listener writes "logined" and
        // "com_rememberpsw" through sp.
        sp = new SharedPreferencesUtil(this, "XBRC");

        // setFlags replaces every paint flag with underline alone, which is why antialiasing is
        // turned back on in the next line.
        forget_psw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_psw.getPaint().setAntiAlias(true);
    }

    @Override
    public void addListeners() {
        login.setOnClickListener(this);
        regist.setOnClickListener(this);
        forget_psw.setOnClickListener(this);
        checked.setOnClickListener(this);
    }

    public void setImage(boolean isChecked){//设置图片的选中和非选中状态
        if(isChecked){
            checked.setImageResource(R.drawable.checked);
        }else
        {
            checked.setImageResource(R.drawable.unchecked);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.companylogin_im_check:
                if(ischecked)
                    ischecked=false;
                else
                    ischecked=true;
                setImage(ischecked);
                break;
            case R.id.companylogin_forget_psw:
            {
                Intent  intent1 = new Intent(CompanyLoginActivity.this,FindBcakPswActivity.class);
                // Opens the password-recovery screen with the extra "type" set to 1.
                intent1.putExtra("type",1);
                startActivity(intent1);
            }
                break;
            case R.id.companylogin_regist:
                intent = new Intent(this, CompanyRegistActivity.class);
                startActivity(intent);
                break;
            case R.id.companylogin_enter:

                // Writes "enterprise" under "type" in the "loginedtype" preferences on every tap,
                // before validation, so it is saved even when no request is sent.
                new SharedPreferencesUtil(this, "loginedtype").saveString("type", "enterprise");
                // Both values are trimmed first: a non-empty name with a 6-character password
                // sends the request, while a 5-character password shows the toast instead.
                if (company_name.getText().toString().trim().length() > 0 && company_psw.getText().toString().trim().length() >= 6) {
                    loadingDialog.show();
                    // Passes the fixed arguments "1" and "2" ahead of the trimmed credentials, and
                    // the result goes to listener.
                    loginManager.GetLogin(CompanyLoginActivity.this, "1", "2", company_name.getText().toString().trim(), company_psw.getText().toString().trim(), listener);
                }else{
                    showToast("请输入手机号/邮箱/用户名与6-16位的密码");
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)

    {
        // The back key opens UserCheckActivity and finishes this screen, then still hands the
        // event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(CompanyLoginActivity.this, UserCheckActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
