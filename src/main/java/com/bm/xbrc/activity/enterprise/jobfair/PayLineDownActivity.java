/*
 * Shows the amount to pay offline, taken from the intent extra "money", in the title and text
 * view. Tapping the mark image sets the app-wide location to a fixed coordinate. It then opens the
 * position search results screen in mode 1 with an empty position list.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.views.NavigationBar;

import java.util.ArrayList;

public class PayLineDownActivity extends BaseActivity implements View.OnClickListener {

    TextView paydownline_money, paylinedown_phone;
    ImageView paylinedown_mark;
    NavigationBar bar;
    int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylinedown);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar = (NavigationBar) findViewById(R.id.navi);
        bar.setListener();
        bar.setTitle("线下支付");
        // -1 when the extra is absent, which is then shown as-is by init.
        money = getIntent().getIntExtra("money", -1);
        paydownline_money = (TextView) findViewById(R.id.paydownline_money);
        paylinedown_phone = (TextView) findViewById(R.id.paylinedown_phone);
        paylinedown_mark = (ImageView) findViewById(R.id.paylinedown_mark);
    }

    @Override
    public void init() {
        // Integer amount with the yuan suffix appended; for example 300 displays as "300元".
        paydownline_money.setText(money + "元");
    }

    @Override
    public void addListeners() {
        paylinedown_mark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paylinedown_mark:
                Intent intent = new Intent(PayLineDownActivity.this, SearchResultActivity.class);
                intent.putExtra("inType", 1);
                // Overwrites the location held on the App singleton, so other screens reading it
                // after this tap see this fixed point.
                App.getInstance().setMylatLng(new LatLng(36.057264, 103.855248));
                ArrayList<PositionSearchBean> list = new ArrayList<PositionSearchBean>();
                // An empty ArrayList is passed, so the results screen receives no preloaded
                // positions.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
