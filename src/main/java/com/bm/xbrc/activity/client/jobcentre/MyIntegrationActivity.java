/*
 * Displays the user's points total, taken from the launching intent, above a grid filled by an
 * adapter from AdapterControl, and opens IntegrationRulesActivity when the note icon is tapped.
 * The navigation bar's back control and the icon share this activity as their click listener.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.views.NavigationBar;

public class MyIntegrationActivity extends BaseActivity implements View.OnClickListener
{

    private NavigationBar navbar_integration_rules;
    private ImageView iv_points_note;
    private TextView tv_integration;
    private GridView gridview;
    private int integration;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_my_integration);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews()
    {
        navbar_integration_rules = (NavigationBar)findViewById(R.id.navbar_integration_rules);
        navbar_integration_rules.setTitle("我的积分");
        // The bar's back control reports to onClick, where it is matched as ll_back_operate.
        navbar_integration_rules.setBackListener(this);
        iv_points_note = (ImageView)findViewById(R.id.iv_points_note);
        tv_integration = (TextView)findViewById(R.id.tv_integration);
        gridview = (GridView)findViewById(R.id.gridview);

    }

    @Override
    public void init()
    {
        // A missing extra shows 0 points.
        integration = getIntent().getIntExtra("integration", 0);
        gridview.setAdapter(AdapterControl.getControl().setIntegrationAdapter(this));
        tv_integration.setText(integration + "");
    }

    @Override
    public void addListeners()
    {
        iv_points_note.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.iv_points_note:
                Intent it = new Intent(this, IntegrationRulesActivity.class);
                startActivity(it);
                break;
        }
    }
}
