/*
 * Shows a company page whose non-scrolling list of positions sits inside a ScrollView and is
 * filled by an adapter from AdapterControl. No data is requested here, and the navigation bar's
 * back control finishes the activity.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.bm.corelibs.views.NoScrollingListView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.views.NavigationBar;

/***********************************************************************
 * @Description :企业详情 
 * 
 * 
 *
 *
 ***********************************************************************/
public class EnterpriseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navi_enterprise_details;
    /**  全部职位列表*/
    private NoScrollingListView no_scoll_listview_other;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enterprise_details);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navi_enterprise_details = (NavigationBar) findViewById(R.id.navi_enterprise_details);
        no_scoll_listview_other = (NoScrollingListView) findViewById(R.id.no_scoll_listview_other);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void init() {
        // The adapter comes fully built from AdapterControl; this screen passes it no company
        // data.
        no_scoll_listview_other.setAdapter(AdapterControl.getControl().setEnterpriseDetailsAdapter(this));
        // Posting delays the jump to the top until after layout, once the fully expanded list has
        // been measured inside the ScrollView.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // 改变滚动条的位置
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void addListeners() {
        // The title and back listener are set here rather than in findViews; onClick finishes when
        // it sees ll_back_operate.
        navi_enterprise_details.setTitle("企业详情");
        navi_enterprise_details.setBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:// 返回
            finish();
            break;
        default:
            break;
        }
    }
}
