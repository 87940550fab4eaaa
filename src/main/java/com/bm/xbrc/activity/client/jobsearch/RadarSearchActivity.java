/*
 * Plays a radar animation while it asks ClientSearchManager for nearby positions, searching range
 * "5" around the app's current longitude and latitude. On a successful, non-null result it waits
 * two seconds and then opens SearchResultActivity in map mode, passing the list and a matching
 * range condition. The index field tracks the lifecycle so that each visit searches once. init
 * runs the first request and sets index to 1, so the first onResume skips it. Each later resume
 * searches again. onDestroy sets index to -1, which cancels any jump still waiting.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ClientSearchConditionBean;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.views.NavigationBar;

import java.io.Serializable;
import java.util.List;

public class RadarSearchActivity extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData>{
    private NavigationBar navbar_radar_search;
    private ClientSearchManager manager;
    private ImageView iv_radar;
    /**
     * This is filled by onResponse and read later by the delayed runnable, which passes it on as
     * the "list" extra.
     */
    private List<PositionSearchBean> SearchPositions;
    /**
     * 0 before the first request, 1 after it, larger after each resume, and -1 once the activity
     * is destroyed.
     */
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_radar_search);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_radar_search = (NavigationBar) findViewById(R.id.navbar_radar_search);
        iv_radar = (ImageView) findViewById(R.id.iv_radar);

    }

    @Override
    public void init() {
        navbar_radar_search.setTitle("雷达搜索");
        navbar_radar_search.setBackListener(this);
        manager = new ClientSearchManager();
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.radar_animation_set);
        // The linear interpolator keeps the sweep at a constant speed instead of easing in and
        // out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_radar.startAnimation(operatingAnim);
        }
        // The same arguments are sent again from onResume, and the range "5" and coordinates are
        // copied into the condition built in onResponse. Longitude is passed before latitude.
        manager.getPositionSerarch(this, this, "0", "10", null, null, null, "5", App.getInstance().getLatLng().longitude + "", App.getInstance().getLatLng().latitude + "",null,null,null);
// Raising index to 1 here makes the onResume that follows onCreate skip a second, duplicate
// request.
index++;
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                this.finish();
                break;
        }
    }

    @Override
    public void onResponse(BaseData data) {
        // Only errorCode 0 counts as success; with any other code, or a null list, nothing is
        // scheduled and the radar keeps spinning.
        if (data.errorCode==0) {
            SearchPositions = data.result.resPositionList;
            if (SearchPositions!= null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 页面已销毁则不再跳转
                        if (index == -1){
                            return;
                        }
                        Intent it = new Intent(RadarSearchActivity.this,SearchResultActivity.class);
                        // inType 1 makes SearchResultActivity open its map fragment first.
                        it.putExtra("inType",1);
                        it.putExtra("list",(Serializable) SearchPositions);
                        // The same range search, so that list mode lists what the radar found.
                        ClientSearchConditionBean range = new ClientSearchConditionBean();
                        range.rangeType = "5";
                        range.longitude = App.getInstance().getLatLng().longitude + "";
                        range.latitude = App.getInstance().getLatLng().latitude + "";
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cCondition", range);
                        it.putExtra("bundle", bundle);
                        startActivity(it);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Failed requests are ignored: no message is shown and no jump is scheduled.
     */
    @Override
    public void onErrResponse(VolleyError error) {

    }

    @Override
    protected void onResume() {
        // Trace: init takes index from 0 to 1, the first onResume skips and sets it to 2, and
        // returning from the results sees 2, searches again and sets 3. Each return therefore
        // schedules a new jump once results arrive.
        if (index != 1) {
            manager.getPositionSerarch(this, this, "0", "10", null, null, null, "5", App.getInstance().getLatLng().longitude + "", App.getInstance().getLatLng().latitude + "",null,null,null);
        }
        index ++;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The pending runnable checks for -1 and returns, so a destroyed page never starts the
        // results screen.
        index = -1;
        super.onDestroy();
    }
}
