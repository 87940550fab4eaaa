/*
 * Shows search results either as a list or on a map, using one container managed by a
 * FragmentController under the tags "list" and "map". The navbar's right text switches between the
 * two modes. The results arrive in the "list" extra and are stored in the optional "bundle" extra,
 * which becomes the shared argument Bundle for both fragments. "inType" chooses the first mode.
 * When the screen is destroyed it posts a "refresh" EventBusBean on the default EventBus.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.os.Bundle;
import android.view.View;

import com.bm.corelibs.utils.FragmentController;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 职位搜索结果页面(列表，地图)
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{
    private FragmentController mFragmentController;
    private String[] tags = {"list", "map"};
    private NavigationBar navi_search_result;
    private Bundle b;
    /**
     * When true the map fragment is showing, and the right text offers "列表模式" to switch back to
     * the list.
     */
    private boolean is_map = false;
    private List<PositionSearchBean> data;
    /**
     * 1 opens the map first; any other value, including the default 0 from init, opens the list.
     */
    private int inType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_result);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navi_search_result = (NavigationBar) findViewById(R.id.navi_search_result);
        navi_search_result.setTitle("搜索结果");
        navi_search_result.setBackListener(this);
        navi_search_result.showOnlyRightChar(this);
        navi_search_result.setRightCharText("地图模式");
        // The controller is created here because init adds a fragment through it straight away.
        mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.fl_result_container, tags);
    }

    @Override
    public void init() {
        inType = getIntent().getIntExtra("inType", 0);
        b = getIntent().getBundleExtra("bundle");
        if (getIntent().getSerializableExtra("list")!= null) {
            data = (List<PositionSearchBean>) getIntent().getSerializableExtra("list");
        }
        if (data != null) {
            // Without a "bundle" extra a fresh Bundle is made, so the list still has somewhere to
            // be stored.
            if (b ==null) {
                b = new Bundle();
            }
            // This same b is reused by every toggle in onClick, so both fragments always receive
            // the list together with any search conditions.
            b.putSerializable("list", (Serializable) data);

            if (inType == 1) {
                is_map = true;
                mFragmentController.add(SearchResultMapFragment.class, tags[1], b);
                navi_search_result.setRightCharText("列表模式");
            } else {
                mFragmentController.add(SearchResultListFragment.class, tags[0], b);
            }
        } else {
            // With no list, no fragment is added and only the failure toast appears.
            ToastMgr.show("加载失败");
        }
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.tv_setting_text:
                // The toggle flips is_map and adds the other fragment; for example, from map it
                // adds the list and sets the text to "地图模式".
                if (is_map) {
                    is_map = false;
                    mFragmentController.add(SearchResultListFragment.class, tags[0], b);
                    navi_search_result.setRightCharText("地图模式");
                } else {
                    is_map = true;
                    mFragmentController.add(SearchResultMapFragment.class, tags[1], b);
                    navi_search_result.setRightCharText("列表模式");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The refresh event is posted on every destroy, even when no results loaded, for whatever
        // subscribes on the default bus.
        EventBus.getDefault().post(new EventBusBean("refresh", ""));
        super.onDestroy();
    }
}
