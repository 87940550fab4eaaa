/*
 * Shows a company account-information form (name, password, confirmation, email, fax) with an
 * agreement checkbox image and a privacy-policy link. onCreate binds the views, then runs init,
 * then attaches listeners. That order matters because addListeners dereferences the fields that
 * findViews assigns. Every click goes through the single onClick: the checkbox image flips
 * ischecked and redraws through setImage, the policy text opens PrivacyPolicyActivity, and the
 * confirm button closes the screen. The form's fields are never read in this class.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

public class CompanyAccountInformationActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar bar;
    /**
     * Agreement flag toggled by the checkbox image; it starts true, so the first tap sets it false
     * and shows the unchecked drawable.
     */
    private boolean ischecked =true;
    private EditText com_ai_name;
    private EditText com_ai_psw;
    private EditText com_ai_surepsw;
    private EditText com_ai_email;
    private EditText com_ai_fax;
    private Button com_ai_sure;
    ImageView companyinfo_im_check;
    TextView company_privacypolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyregiestaccountinfo);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar= (NavigationBar) findViewById(R.id.navi);
        bar.setListener();
        bar.setTitle("账户信息");
        com_ai_name= (EditText) findViewById(R.id.com_ai_name);
        com_ai_psw= (EditText) findViewById(R.id.com_ai_psw);
        com_ai_surepsw= (EditText) findViewById(R.id.com_ai_surepsw);
        com_ai_email= (EditText) findViewById(R.id.com_ai_email);
        com_ai_fax= (EditText) findViewById(R.id.com_ai_fax);
        // The field com_ai_sure is bound to the view whose id is com_ai_regist, and that is the id
        // onClick matches for the confirm action.
        com_ai_sure = (Button) findViewById(R.id.com_ai_regist);
        companyinfo_im_check = (ImageView) findViewById(R.id.companyinfo_im_check);
        company_privacypolicy = (TextView) findViewById(R.id.company_privacypolicy);
    }

    @Override
    public void init() {

    }

    @Override
    public void addListeners() {
        com_ai_sure.setOnClickListener(this);
        companyinfo_im_check.setOnClickListener(this);
        company_privacypolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.companyinfo_im_check:
                // Same effect as ischecked = !ischecked; the flag must be updated before setImage
                // so the drawable reflects the new state.
                if(ischecked)
                    ischecked=false;
                else
                    ischecked=true;
                setImage(ischecked);
                break;
            case R.id.company_privacypolicy:
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.com_ai_regist:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Only swaps the drawable; callers must update ischecked themselves so the flag and the image
     * stay in step.
     */
    public void setImage(boolean isChecked){//设置图片的选中和非选中状态
        if(isChecked){
            companyinfo_im_check.setImageResource(R.drawable.checked);
        }else {
            companyinfo_im_check.setImageResource(R.drawable.unchecked);
        }
    }

}
