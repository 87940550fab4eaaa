/*
 * Shows the details of one booth order, which it fetches by id. findViews reads the "cbRelId"
 * extra. init shows the loading dialog and asks EnterpriseJobFairManager.getBoothDetail for that
 * order, and a reply with errorCode 0 and a non-null result is stored in companyBooths and drawn
 * by setInfo. For an order whose status is "1", a pay link opens AccommodationActivity with the
 * CompanyBooths and type 0, so that screen prices a single booth from orderFee.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.CompanyBooths;
import com.bm.xbrc.logics.EnterpriseJobFairManager;
import com.bm.xbrc.views.NavigationBar;

public class BoothDetailActivity extends BaseActivity implements View.OnClickListener {
    NavigationBar bar;
    TextView boothdetail_time, boothdetail_address;
    TextView boothdetail_ordersite, boothdetail_money;
    TextView boothdetail_state, boothdetail_toseedetail;
    ListView listView;
    EnterpriseJobFairManager fairManager = new EnterpriseJobFairManager();
    /**
     * Order id taken from the intent and sent as the detail request key.
     */
    String cbRelId;

    /**
     * Stays null until a successful response arrives; onClick passes this field as it is.
     */
    CompanyBooths companyBooths;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boothdetail);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        cbRelId = getIntent().getStringExtra("cbRelId");
        System.out.println("cbRelId" + cbRelId);
        bar = (NavigationBar) findViewById(R.id.navi);
        bar.setListener();
        bar.setTitle("展位预定详情");
        boothdetail_address = (TextView) findViewById(R.id.boothdetail_address);
        boothdetail_money = (TextView) findViewById(R.id.boothdetail_money);
        boothdetail_ordersite = (TextView) findViewById(R.id.boothdetail_ordersite);
        boothdetail_state = (TextView) findViewById(R.id.boothdetail_state);
        boothdetail_time = (TextView) findViewById(R.id.boothdetail_time);
        boothdetail_toseedetail = (TextView) findViewById(R.id.boothdetail_toseedetail);
    }

    public void setInfo(CompanyBooths companyBooths) {
        boothdetail_time.setText("参会时间：" + companyBooths.joinTime);
        boothdetail_address.setText("参会地点：" + companyBooths.joinPlace);
        boothdetail_ordersite.setText("预定展位：" + companyBooths.floorNoLabel);
        boothdetail_money.setText("金       额：" + companyBooths.orderFee + "元");
        boothdetail_state.setText("状       态：" + companyBooths.orderStatusLabel);
        // The link is made visible first and then hidden unless orderStatus equals "1", so only
        // unpaid orders keep the pay link. A null orderStatus would throw here.
        boothdetail_toseedetail.setVisibility(View.VISIBLE);
        if (companyBooths.orderStatus.equals("1")) {
            boothdetail_toseedetail.setVisibility(View.VISIBLE);
            boothdetail_toseedetail.setText("去支付");
        } else {
            boothdetail_toseedetail.setVisibility(View.GONE);
        }

    }

    @Override
    public void init() {
        // Both callbacks dismiss the dialog, so it closes after a reply or a network error.
        loadingDialog.show();
        fairManager.getBoothDetail(this, cbRelId, new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                loadingDialog.dismiss();
                // errorCode 0 means success, and any other code shows the server's msg as a toast.
                // A success with a null result leaves the labels as laid out.
                if (response.errorCode == 0) {
                    if (response.result != null) {
                        companyBooths = response.result.companyBooths;
                        setInfo(companyBooths);
                    }
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {
                // A network error only closes the dialog; no message is shown and companyBooths
                // stays null.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void addListeners() {
        boothdetail_toseedetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boothdetail_toseedetail:
                Intent intent = new Intent(this, AccommodationActivity.class);
                intent.putExtra("companyBooths", companyBooths);
                // type 0 tells AccommodationActivity to read the "companyBooths" extra instead of
                // the selected booths in App. This activity does not finish, so back returns to
                // it.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }
}
