/*
 * Fragment showing a grid of products and services with a footer layout added to its container.
 * Once the view exists it requests the product list; a successful reply with a non-null list goes
 * to the adapter, and tapping a product opens PurchaseBasicServicesActivity with its productId.
 * Back and menu taps go to the host activity through FragmentCallback, while the order and message
 * entries open their own screens. A message-count request can post the unread count to a handler
 * that shows a badge on the navigation bar.
 */
package com.bm.xbrc.activity.enterprise.productAndServe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.ProductAndServicesAdapter;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ProductListBean;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 项目名称：XBRC
 * 描述：产品与服务界面
 */
public class ProductsAndServicesFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, BaseLogic.NListener<BaseData> {

    private NavigationBar navbar_pro_ser;
    private GridView list_pro_ser;
    private Activity mActivity;
    private EnterpriseProAndSerManager manager;
    private ProductAndServicesAdapter adapter;
    private List<ProductListBean> productList;

    private String productId;//详情的id
    private FragmentCallback callback;
    private LinearLayout ll_contain;
    private ClientCentreManager CentreManager;//获取消息中心的数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The host activity must implement FragmentCallback, or this cast throws
        // ClassCastException.
        callback = (FragmentCallback) mActivity;
        return inflater.inflate(R.layout.fragment_products_services,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before init, which uses ll_contain and list_pro_ser.
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void findViews(View view) {
        navbar_pro_ser = (NavigationBar) view.findViewById(R.id.navbar_pro_ser);
        navbar_pro_ser.setTitle("产品与服务");
        navbar_pro_ser.setBackListener(this);
        list_pro_ser = (GridView) view.findViewById(R.id.list_pro_ser);
        ll_contain = (LinearLayout) view.findViewById(R.id.ll_contain);
    }

    private void init() {
        adapter = AdapterControl.getControl().setProductAndServicesAdapter(mActivity);
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied
        // when it is added to ll_contain.
        LinearLayout footView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.product_service_ad_layout, null);
        ll_contain.addView(footView);
        manager = new EnterpriseProAndSerManager();
        // The reply arrives later on the main thread, so attaching the adapter after the request
        // is enough.
        manager.getProductList(mActivity, this);
        list_pro_ser.setAdapter(adapter);
        list_pro_ser.setOnItemClickListener(this);
    }

    // 获取消息中心的数量
    private void setMsgCount() {
        // The count request uses the company session code stored in preferences.
        String sesCode = SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
        CentreManager = new ClientCentreManager();
        CentreManager.getMessageCount(mActivity, sesCode, new BaseLogic.NListener<BaseData>() {

            @Override
            public void onResponse(BaseData data) {
                if (data.errorCode == 0) {
                    // The count goes through mHandler as message 998, and the handler casts it to
                    // String.
                    Message msg = Message.obtain();
                    msg.what = 998;
                    msg.obj = data.result.resMessage.newCount;
                    mHandler.sendMessage(msg);
                } else {
                    ToastMgr.show("获取失败");
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {

                ToastMgr.show(error.getMessage());
            }

        });
    }

    private void addListeners() {

    }


    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.ll_back_operate://返回
                // Back sends -2 and menu sends -1 to the host, each with "menu"; both are skipped
                // when there is no callback.
                if (callback != null) {
                    callback.getInfoFromFragment(-2, "menu");
                }
                break;
            case R.id.ll_menu://菜单
                if (callback != null) {
                    callback.getInfoFromFragment(-1, "menu");
                }
                break;
            case R.id.tv_my_order://我的订单
                it = new Intent(mActivity, MyOrderActivity.class);
                break;
            case R.id.fl_message://消息中心
                it = new Intent(mActivity, MessageCentre.class);
                break;
        }
        // Only the order and message entries set an intent, so only they start an activity.
        if (it != null) {
            mActivity.startActivity(it);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 998:
                    // The badge is shown only for a non-null count other than "0"; nothing here
                    // hides it again.
                    if (msg.obj != null && !"0".equals((String) msg.obj)) {
                        navbar_pro_ser.setMsgVisible();
                        navbar_pro_ser.setMsgCount((String) msg.obj);
                    }
                    break;

            }
        }
    };

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A GridView has no refresh header, so position indexes the adapter directly.
        productId = ((ProductListBean) adapter.getItem(position)).productId;
        // A null or empty productId shows an error toast instead of opening the purchase screen.
        if (productId != null && productId.length() > 0) {
            Intent it = new Intent(mActivity, PurchaseBasicServicesActivity.class);
            it.putExtra("productId", productId);
            mActivity.startActivity(it);
        } else {
            ToastMgr.show("加载出错");
        }

    }

    @Override
    public void onResponse(BaseData data) {
        // Failed replies and null lists leave the grid as it was, with no message.
        if (data.errorCode == 0) {
            productList = data.result.productList;
            if (productList != null) {
                setData(productList);
            }
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {

    }

    // 设置产品列表数据
    private void setData(List<ProductListBean> products) {
        adapter.setData(products);

    }
}
