/*
 * Shows the company's orders in two pull-to-refresh lists, unpaid and paid, switched by two tab
 * labels. Each list has its own Page, adapter and reply listener: the activity handles unpaid
 * replies (status argument "0") and the inner mNlistener handles paid replies ("1"). A successful
 * reply replaces that list's Page with the server's, then advances pageNo, so each pull-up fetches
 * the next page and appends it. The paid list first loads on the first switch to its tab. Rows can
 * open order details, go to payment, or cancel the order after a confirmation dialog.
 */
package com.bm.xbrc.activity.enterprise.productAndServe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.MyOrderAdapter;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.CompleteInfomationActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.Order;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.callback.ItemBtnCallBack;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：XBRC
 * 描述：我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, ItemBtnCallBack, BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_my_order;
    private PullToRefreshListView list_my_order;
    private PullToRefreshListView list_paid_my_order;
    private TextView text_table_wait_pay;
    private TextView text_table_already_pay;
    private View view_divide_left;
    private View view_divide_right;
    /**
     * True while the paid tab is showing; set only by setAttr.
     */
    private boolean is_pay = false;
    /**
     * Guards the paid list's first load so it is requested once, on the first switch to the paid
     * tab.
     */
    private boolean isFirst = true;
    private MyOrderAdapter adapter;
    private MyOrderAdapter paidAdapter;
    private CommonDialog commonDialog;
    private EnterpriseProAndSerManager manager;
    /**
     * Starts at pageNo 0 with pageSize 10; each successful unpaid reply replaces it with the
     * server's page.
     */
    private Page page = new Page(0, 10, 0);
    private Page paidpage = new Page(0, 10, 0);
    /**
     * Holds only the most recent reply's page of rows; the adapter accumulates all of them.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * Reply listener for paid-list requests, kept apart so paid pages never reach the unpaid
     * adapter.
     */
    private mNlistener PaidListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_my_order);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_my_order = (NavigationBar) findViewById(R.id.navbar_my_order);
        list_my_order = (PullToRefreshListView) findViewById(R.id.list_my_order);
        list_paid_my_order = (PullToRefreshListView) findViewById(R.id.list_paid_my_order);
        text_table_wait_pay = (TextView) findViewById(R.id.text_table_wait_pay);
        text_table_already_pay = (TextView) findViewById(R.id.text_table_already_pay);
        view_divide_left = findViewById(R.id.view_divide_left);
        view_divide_right = findViewById(R.id.view_divide_right);
    }

    @Override
    public void init() {
        manager = new EnterpriseProAndSerManager();
        loadingDialog.show();
        // Requests unpaid page 0 before the adapter is built; Volley delivers the reply on the
        // main thread after init returns, so adapter is assigned by then.
        manager.getOrderList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", "0", this);
        adapter = AdapterControl.getControl().setMyOrderAdapter(this);
        adapter.setListener(this);
        // BOTH enables pull-down and pull-up on the list.
        list_my_order.setMode(PullToRefreshBase.Mode.BOTH);
        list_my_order.setAdapter(adapter);
        // 已支付的适配器
        paidAdapter = AdapterControl.getControl().setMyPaidOrderAdapter(this, true);
        list_paid_my_order.setAdapter(paidAdapter);
        list_paid_my_order.setMode(PullToRefreshBase.Mode.BOTH);
        // The paid list stays hidden until the paid tab is chosen.
        list_paid_my_order.setVisibility(View.GONE);
        PaidListener = new mNlistener();
    }

    @Override
    public void addListeners() {
        navbar_my_order.setTitle("我的订单");
        navbar_my_order.setBackListener(this);
        text_table_wait_pay.setOnClickListener(this);
        text_table_already_pay.setOnClickListener(this);
        list_my_order.setOnItemClickListener(this);
        list_my_order.setOnRefreshListener(this);
        // The paid list's click and refresh listeners are anonymous classes rather than this
        // activity.
        setPaidListener();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.text_table_wait_pay:
                setAttr(true);
                break;
            case R.id.text_table_already_pay:
                setAttr(false);
                break;
            case R.id.ll_back_operate:
                finish();
            default:
                break;
        }
    }

    /**
     * Swaps tab text colours, the underline and which list is visible; true selects unpaid, false
     * selects paid.
     */
    private void setAttr(boolean waitPay) {
        if (waitPay) {
            is_pay = false;
            text_table_wait_pay.setTextColor(getResources().getColor(R.color.black_text_color));
            text_table_already_pay.setTextColor(getResources().getColor(R.color.text_color));
            view_divide_left.setVisibility(View.VISIBLE);
            view_divide_right.setVisibility(View.INVISIBLE);
            list_paid_my_order.setVisibility(View.GONE);
            list_my_order.setVisibility(View.VISIBLE);
        } else {
            is_pay = true;
            text_table_wait_pay.setTextColor(getResources().getColor(R.color.text_color));
            text_table_already_pay.setTextColor(getResources().getColor(R.color.black_text_color));
            view_divide_left.setVisibility(View.INVISIBLE);
            view_divide_right.setVisibility(View.VISIBLE);
            list_my_order.setVisibility(View.GONE);
            list_paid_my_order.setVisibility(View.VISIBLE);
            // Later switches show the rows already loaded without a new request.
            if (isFirst) {
                isFirst = false;
                loadingDialog.show();
                manager.getOrderList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), paidpage.pageNo + "", paidpage.pageSize + "", "1", PaidListener);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down only ends the refresh animation through message 1000; it neither reloads nor
        // resets the page.
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next unpaid page, using the pageNo the last successful reply advanced.
        manager.getOrderList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", "0", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, OrderDetailsActivity.class);
        // PullToRefreshListView puts its refresh header at list position 0, so the adapter row is
        // position - 1.
        it.putExtra("orderId", ((Order) adapter.getItem(position - 1)).orderId);
        startActivity(it);
    }

    /**
     * Message 1000 ends the refresh state on both lists, whichever one started it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    list_my_order.onRefreshComplete();
                    list_paid_my_order.onRefreshComplete();
                    break;

            }
        }
    };

    /**
     * The adapter reports taps by tag: "button" pays, "text" cancels. Position here is already an
     * adapter index, with no header offset.
     */
    @Override
    public void buttonCallback(int position, String tag) {
        if ("button".equals(tag)) {//点击付款
            // Payment only opens when the stored company status is "2"; otherwise a dialog offers
            // the company-information screen.
            if (SharedPreferencesHelper.getInstance(this).getCompanyStatus().equals("2")) {
                Intent it = new Intent(this, ConfirmPaymentActivity.class);
                it.putExtra("money", ((Order) adapter.getItem(position)).agioFee);//优惠价格
                it.putExtra("orderNumber", ((Order) adapter.getItem(position)).orderNo);//订单编号
                startActivity(it);
            } else {
                showUpdateDialog("该企业还未通过审核，请上传营业执照，客服电话：0000-0000000");
            }
        } else if ("text".equals(tag)) {//取消订单
            showUpdateDialog(position);
        }

    }

    /**
     * Confirming opens CompleteInfomationActivity; the int overload below handles order
     * cancellation instead.
     */
    public void showUpdateDialog(String content) {
        commonDialog = new CommonDialog(this, "提示",
                content, 2);
        commonDialog.show();
        commonDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 完善企业信息
                Intent it = new Intent(MyOrderActivity.this, CompleteInfomationActivity.class);
                startActivity(it);
                commonDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(BaseData data) {
        // A non-zero errorCode shows the server message and leaves page and rows unchanged.
        if (data.errorCode == 0) {
            orderList = data.result.orderList;
            page = data.page;
            if (orderList != null) {
                setData(orderList);
            }
        } else {
            ToastMgr.show(data.msg);
        }
        // Runs after success and failure alike, so the loading dialog and refresh state always
        // end.
        loadingDialog.dismiss();
        mHandler.sendEmptyMessage(1000);
    }

    // 追加订单数据并翻到下一页
    private void setData(List<Order> newOrders) {
        // E.g. the server returns pageNo 0: it becomes 1 here, so the next pull-up asks for "1".
        page.pageNo++;
        adapter.addData(newOrders);
    }

    @Override
    public void onErrResponse(VolleyError error) {
        loadingDialog.dismiss();
        mHandler.sendEmptyMessage(1000);
    }


    private void setPaidListener() {
        list_paid_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                // Same header offset as the unpaid list's item click.
                it.putExtra("orderId", ((Order) paidAdapter.getItem(position - 1)).orderId);
                startActivity(it);
            }
        });
        list_paid_my_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Like the unpaid list, pull-down here only ends the refresh animation.
                mHandler.sendEmptyMessage(1000);
                loadingDialog.dismiss();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                manager.getOrderList(MyOrderActivity.this, SharedPreferencesHelper.getInstance(MyOrderActivity.this).getCompanySesCode(), paidpage.pageNo + "", paidpage.pageSize + "", "1", PaidListener);
            }
        });
    }

    // 已付款的返回监听
    private class mNlistener implements BaseLogic.NListener<BaseData> {

        @Override
        public void onResponse(BaseData data) {
            if (data.errorCode == 0) {
                paidpage = data.page;
                if (data.result.orderList != null) {
                    paidpage.pageNo++;
                    paidAdapter.addData(data.result.orderList);
                } else {
                    ToastMgr.show(data.msg);
                }
            }
            mHandler.sendEmptyMessage(1000);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrResponse(VolleyError error) {
            mHandler.sendEmptyMessage(1000);
            loadingDialog.dismiss();
        }

    }

    /**
     * 描述：提示窗
     */
    public void showUpdateDialog(final int position) {
        commonDialog = new CommonDialog(this, "提示",
                "确定取消订单？", 2);
        commonDialog.show();
        commonDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消订单
                manager.cancelOrder(MyOrderActivity.this, SharedPreferencesHelper.getInstance(MyOrderActivity.this).getCompanySesCode(), ((Order) adapter.getItem(position)).orderId, new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onResponse(BaseData data) {
                        if (data.errorCode == 0) {
                            adapter.remove(position);
                        }
                        // The server's message is shown whether or not the cancel succeeded.
                        ToastMgr.show(data.msg);
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        ToastMgr.show(error.getMessage());
                    }
                });
                // The dialog closes straight after the request is sent, without waiting for the
                // reply.
                commonDialog.dismiss();
            }
        });
    }
}
