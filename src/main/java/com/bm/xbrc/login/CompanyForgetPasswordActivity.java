/*
 * Shows a company forgot-password screen with a phone number and a button that calls it. onCreate
 * binds the views, then configures the navigation bar in init, then attaches the call action in
 * addListeners.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

public class CompanyForgetPasswordActivity extends BaseActivity {
    NavigationBar bar;
    TextView companyforget_tel;
    Button companyforget_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comanyforgetpsw);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar=(NavigationBar)findViewById(R.id.navi);
        companyforget_tel = (TextView) findViewById(R.id.companyforget_tel);
        companyforget_call = (Button) findViewById(R.id.companyforget_call);
    }

    @Override
    public void init() {
        bar.setListener();
        bar.setTitle("忘记密码");
    }

    @Override
    public void addListeners() {
        companyforget_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the number text as currently displayed, trimmed.
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android only allows with the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+companyforget_tel.getText().toString().trim()));
                startActivity(callIntent);
            }
        });
    }

}
