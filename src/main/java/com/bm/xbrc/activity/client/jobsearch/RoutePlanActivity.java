/*
 * Shows on a Baidu map where a destination lies relative to the user's last known position, and
 * how far away it is. onCreate sets the layout, then runs findViews, init and addListeners in that
 * order, because init uses the views that findViews looks up. init parses the destination from the
 * intent, places the markers and centres the map. The lifecycle overrides forward onResume,
 * onPause and onDestroy to the MapView. onDestroy also recycles the two marker icons, which are
 * created when the activity object is built.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

/**
 * 路线: shows the user's location (App.getLatLng()) and a destination (extras "latitude",
 * "longitude" as Strings) as two markers on the map, with the straight-line distance between them.
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar navi;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_show_address;

    private LatLng start;
    private LatLng end;
    /**
     * Both descriptors belong to this activity instance and are recycled in onDestroy, so they
     * must not be used after that.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_now_address);
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_baidu_marker);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_plan);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navi = (NavigationBar) findViewById(R.id.navi);
        mMapView = (MapView) findViewById(R.id.map);
        tv_show_address = (TextView) findViewById(R.id.tv_show_address);
    }

    @Override
    public void init() {
        navi.setTitle("路线");
        navi.setBackListener(this);
        mBaiduMap = mMapView.getMap();
        try {
            // getStringExtra gives null for a missing extra, and Double.parseDouble(null) throws
            // NullPointerException while bad text throws NumberFormatException; both are
            // RuntimeExceptions and end up here.
            end = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
                    Double.parseDouble(getIntent().getStringExtra("longitude")));
        } catch (RuntimeException e) {
            // missing or non-numeric coordinates
            end = null;
        }
        // Returning here leaves the map with no markers and no camera move, and start is never
        // read.
        if (end == null) {
            ToastMgr.show("获取地址失败");
            tv_show_address.setText("暂无目的地位置");
            return;
        }
        start = App.getInstance().getLatLng();
        // The destination marker is added before the start check so it still appears when there is
        // no location fix.
        mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(endIcon).zIndex(5));
        if (start == null) {
            App.getInstance().resetLatLng();
            ToastMgr.show("定位失败，请检查网络或者到开阔地进行定位");
            tv_show_address.setText("无法获取当前位置");
            // Without a start point the camera centres on the destination alone.
            moveTo(end);
            return;
        }
        mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(startIcon).zIndex(5));
        // DistanceUtil gives the straight-line distance in metres, not a route length.
        double metres = DistanceUtil.getDistance(start, end);
        tv_show_address.setText("距离目的地约" + formatDistance(metres));
        // The centre is the plain average of the two points, e.g. start (31.0, 121.0) and end
        // (31.2, 121.4) give (31.1, 121.2); the zoom stays at 14 whatever the distance.
        moveTo(new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2));
    }

    /** 850 → "850米", 12345 → "12.3公里" */
    static String formatDistance(double metres) {
        // Below 1000 the value is rounded to whole metres, so 999.6 becomes "1000米" rather than
        // switching to kilometres.
        if (metres < 1000) {
            return Math.round(metres) + "米";
        }
        // Locale.US keeps '.' as the decimal separator; %.1f rounds, so 1000 gives "1.0公里" and
        // 12345 gives "12.3公里".
        return String.format(java.util.Locale.US, "%.1f公里", metres / 1000);
    }

    private void moveTo(LatLng target) {
        // Every camera move in this screen uses zoom 14.
        MapStatus ms = new MapStatus.Builder().target(target).zoom(14).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    /**
     * Nothing to register: the back button's listener is set in init through
     * navi.setBackListener(this).
     */
    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from the navigation bar's back control arrive here because init passes this
            // activity to setBackListener.
            case R.id.ll_back_operate:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // MapView needs its host's lifecycle forwarded; the same pairing repeats in onPause and
        // onDestroy.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // The icons are recycled only after the map view is destroyed, so no marker still draws
        // them.
        startIcon.recycle();
        endIcon.recycle();
        super.onDestroy();
    }
}
