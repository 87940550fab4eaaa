/*
 * Shows job search results as markers on a Baidu map and lets the user act on one. The result list
 * comes from the fragment arguments, and a venue stored in App may be appended to it. Each entry
 * with parseable coordinates becomes a marker, and markerMap links that marker to its index in
 * data. Tapping a marker centres the map, stores that index in position and opens an info window
 * built from the entry. The window's buttons come back to onClick, which uses the same position to
 * apply, collect or start navigation, while the MapView follows the fragment's pause, resume and
 * destroy calls.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：搜索结果展示地图
 */
public class SearchResultMapFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken in onCreateView and used as the context for inflating the pop-up, for the network
     * requests and for navigation.
     */
    private Activity mActivity;
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    private List<PositionSearchBean> data = new ArrayList<>();
    /**
     * Built by initOverlay: each added Marker maps to its index in data, and entries without a
     * valid point have no key.
     */
    private Map<Marker, Integer> markerMap;
    private InfoWindow mInfoWindow;
    private ClientSearchManager manager; //管理对象
    private ClientCentreManager Collectmanager;//收藏管理对象
    private LatLng CentreLatLng;
    /**
     * Index into data of the last tapped marker. The click listener sets it before
     * getInfoWindoView reads it, and onClick and startNavi read it again later.
     */
    private int position;
    /**
     * Inflated once and reused for every info window, with its texts and listeners refreshed on
     * each tap.
     */
    private LinearLayout map_pop_layout;
    private LinearLayout ll_call;
    private Button btn_submit_resume;
    private Button btn_collect_resume;
    private Button btn_navi;
    private TextView tv_positionName;
    private TextView tv_companyName;
    private TextView tv_companyAdress;
    private TextView tv_companyPhone;
    /**
     * Icon given to every marker in initOverlay, and recycled in onDestroy once the map is
     * destroyed.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.img_baidu_marker);
    BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.img_baidu_marker);
    BitmapDescriptor bdC = BitmapDescriptorFactory
            .fromResource(R.drawable.img_baidu_marker);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_search_result_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findViews must run before init, because init reads mMapView.
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void findViews(View view) {
        //在xml文件中初始化了MapView,通过view.findViewById获取MapView
        mMapView = (MapView) view.findViewById(R.id.bmapView);
    }

    /**
     * 初始化数据
     */
    private void init() {
        CentreLatLng = App.getInstance().getLatLng();
        // check may reset and re-read the location into CentreLatLng. If it is still null, only a
        // toast is shown and setup goes on.
        if (!check(CentreLatLng)) {
            ToastMgr.show("定位失败，请检查网络或者到开阔地进行定位");
        }
        mBaiduMap = mMapView.getMap();
        manager = new ClientSearchManager();
        Collectmanager = new ClientCentreManager();
        //设置地图缩放比例
        MapStatus ms = new MapStatus.Builder().target(CentreLatLng).zoom(14).build();
        // Zoom 14 on CentreLatLng, the same level moveToCentre uses.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(msu); //地图中心点

        // Without arguments, data stays the empty list created with the field.
        if (getArguments() != null) {
            data = (List<PositionSearchBean>) getArguments().getSerializable("list");
        }
        // Appends the venue a fair screen stored (App.setMylatLng) as the last entry, so it gets a
        // marker like any job. Its index is data.size() - 1. The map centres on it, and it is
        // cleared so that later maps don't carry it.
        if (App.getInstance().getMylatLng() != null) {
            System.out.println(App.getInstance().getMylatLng().latitude + "" + App.getInstance().getMylatLng().longitude);
            PositionSearchBean bean = new PositionSearchBean(App.getInstance().getMylatLng().latitude + "", App.getInstance().getMylatLng().longitude + "");
            data.add(bean);
            moveToCentre(App.getInstance().getMylatLng());
            App.getInstance().setMylatLng(null);
        }

        // Runs after the venue is appended, so the venue also gets a marker.
        initOverlay();

        //设置标记点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                moveToCentre(marker.getPosition());
                // Must be set before getInfoWindoView, which fills the window from
                // data.get(position).
                position = markerMap.get(marker);
                LatLng ll = marker.getPosition();
                // The -40 is the window's vertical offset from the marker position.
                mInfoWindow = new InfoWindow(getInfoWindoView(marker, null), ll, -40);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    /**
     * 添加监听
     */
    private void addListeners() {

    }

    @Override
    public void onClick(View v) {
        // These ids belong to the pop-up views that getInfoWindoView registers with this fragment.
        switch (v.getId()) {
            case R.id.map_pop_layout:
                mBaiduMap.hideInfoWindow();
                break;
            case R.id.ll_call:
                ToastMgr.show("拨打电话");
                mBaiduMap.hideInfoWindow();
                break;
            case R.id.btn_submit_resume:
                // Sends the session code and the positionId of the tapped entry. errorCode 0 means
                // success and closes the window, and any other code shows the server's msg.
                manager.getPositionApplication(mActivity, SharedPreferencesHelper.getInstance(mActivity)
                        .getSesCode(), data.get(position).positionId, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        if (data.errorCode == 0) {
                            ToastMgr.show("申请成功");
                            mBaiduMap.hideInfoWindow();
                        } else {
                            ToastMgr.show(data.msg);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        ToastMgr.show(error.getMessage());
                    }
                });
                break;
            case R.id.btn_collect_resume:
                // Same pattern as applying, but through the collect manager.
                Collectmanager.getPositionCollect(mActivity, SharedPreferencesHelper.getInstance(
                        mActivity).getSesCode(), data.get(position).positionId, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        if (data.errorCode == 0) {
                            ToastMgr.show("收藏成功");
                            mBaiduMap.hideInfoWindow();
                        } else {
                            ToastMgr.show(data.msg);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        ToastMgr.show(error.getMessage());
                    }
                });
                break;
            case R.id.btn_navi:
                ToastMgr.show("导航");
                mBaiduMap.hideInfoWindow();
                startNavi();
                break;
        }
    }

    @Override
    public void onPause() {
        //在activity执行onPause时执行mMapView.onPause (), 实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        bdA.recycle();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 检查是否定位成功，如果失败，重新定位
     */
    private boolean check(LatLng centreLatLng) {
        // If the given location is null, App is asked to locate again. The field is then re-read
        // either way, so the result is true only when App now holds a location.
        if (centreLatLng == null) {
            App.getInstance().resetLatLng();
        }
        CentreLatLng = App.getInstance().getLatLng();
        if (CentreLatLng == null) {
            return false;
        }
        return true;
    }

    /**
     * 显示所有的点
     */
    public void initOverlay() {
        if (data != null) {
            // points stays parallel to data. For example, 3 entries where the second has a bad
            // latitude give [p0, null, p2], so markers map to indexes 0 and 2.
            List<LatLng> points = new ArrayList<LatLng>();
            for (int i = 0; i < data.size(); i++) {
                // Latitude and longitude are strings. A null or non-numeric value leaves a null
                // point here, and that entry gets no marker.
                try {
                    points.add(new LatLng(Double.parseDouble(data.get(i).latitude),
                            Double.parseDouble(data.get(i).longitude)));
                } catch (NumberFormatException | NullPointerException e) {
                    points.add(null);
                }
            }
            //生成Marker
            markerMap = new HashMap<>();
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i) == null) {
                    continue;
                }
                OverlayOptions ooA = new MarkerOptions().position(points.get(i)).icon(bdA)
                        .zIndex(5);
                // addOverlay returns the overlay it created, and the cast Marker becomes the
                // lookup key used by the click listener.
                markerMap.put((Marker) mBaiduMap.addOverlay(ooA), i);
            }
        }
    }

    /**
     * 移动到地图中心
     */
    private void moveToCentre(LatLng target) {
        MapStatus ms = new MapStatus.Builder().target(target).zoom(14).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 自定义标记点击显示弹窗
     */
    private View getInfoWindoView(final Marker marker, final JsonObject taskJson) {
        if (map_pop_layout == null)
            map_pop_layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.map_pop_layout, null);
        map_pop_layout.setBackgroundResource(R.drawable.img_baidu_marker_bg);
        // Child views are looked up again on each call. Because the layout is reused, they are the
        // same objects every time.
        ll_call = (LinearLayout) map_pop_layout.findViewById(R.id.ll_call);
        btn_submit_resume = (Button) map_pop_layout.findViewById(R.id.btn_submit_resume);
        btn_collect_resume = (Button) map_pop_layout.findViewById(R.id.btn_collect_resume);
        btn_navi = (Button) map_pop_layout.findViewById(R.id.btn_navi);
        tv_positionName = (TextView) map_pop_layout.findViewById(R.id.tv_positionName);
        // The texts come from the entry at position. The phone view is found but given no text.
        tv_positionName.setText(data.get(position).positionName);
        tv_companyName = (TextView) map_pop_layout.findViewById(R.id.tv_companyName);
        tv_companyName.setText(data.get(position).companyName);
        tv_companyAdress = (TextView) map_pop_layout.findViewById(R.id.tv_companyAdress);
        tv_companyAdress.setText(data.get(position).locationName);
        tv_companyPhone = (TextView) map_pop_layout.findViewById(R.id.tv_companyPhone);

        // All clicks go to this fragment's onClick, which tells them apart by view id.
        ll_call.setOnClickListener(this);
        map_pop_layout.setOnClickListener(this);
        btn_submit_resume.setOnClickListener(this);
        btn_collect_resume.setOnClickListener(this);
        btn_navi.setOnClickListener(this);
        return map_pop_layout;
    }

    /**
     * 启动导航模式
     */
    private void startNavi() {
        // The start is the location held from init. The end is parsed from the tapped entry, whose
        // coordinates already parsed in initOverlay because it has a marker.
        LatLng sR = CentreLatLng;
        LatLng eR = new LatLng(Double.parseDouble(data.get(position).latitude),
                Double.parseDouble(data.get(position).longitude));
        NaviParaOption para = new NaviParaOption().startPoint(sR).endPoint(eR)
                .startName("我的位置").endName("目的地");
        try {
            // Throws BaiduMapAppNotSupportNaviException when the Baidu Maps app can't navigate,
            // which is caught and shown as a toast.
            BaiduMapNavigation.openBaiduMapNavi(para, mActivity);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            ToastMgr.show("导航失败");
        }
    }

}
