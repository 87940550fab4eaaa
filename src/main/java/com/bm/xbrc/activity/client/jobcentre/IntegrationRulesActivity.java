/*
 * Static page for the points-exchange rules; its only behaviours are setting the navigation bar's
 * title and back listener and finishing on a back click.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.os.Bundle;
import android.view.View;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

/***********************************************************************
 * @Description :积分兑换规则 
 * 
 * 
 *
 *
 ***********************************************************************/
public class IntegrationRulesActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navbar_integration_rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integration_rules);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_integration_rules = (NavigationBar) findViewById(R.id.navbar_integration_rules);
        // Everything is set up here in findViews, so init and addListeners have nothing left to
        // do.
        navbar_integration_rules.setTitle("积分兑换规则");
        navbar_integration_rules.setBackListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Id of the navigation bar's back control, whose clicks arrive here through
        // setBackListener.
        case R.id.ll_back_operate://返回
            finish();
            break;
        default:
            break;
        }
    }
}
