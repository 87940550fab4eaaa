/*
 * Shows one order's details, fetched by the id in the launching intent's "orderId" extra, and
 * leads on to payment. init sends the details request with the activity as listener. onResponse
 * stores the order and fills the views through setData, which also keeps agioFee. The confirm
 * button passes that fee and the order number to ConfirmPaymentActivity.
 */
package com.bm.xbrc.activity.enterprise.productAndServe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.Order;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

/**
 * 项目名称：XBRC
 * 描述：订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_order_details;
    private TextView tv_order_status;    //订单状态
    private TextView tv_orderNO;        //订单号
    private TextView tv_name;            //产品名称
    private TextView tv_money;            //支付金额
    private TextView tv_time;            //创建时间
    private TextView tv_order_name;        //操作联系人姓名
    private TextView tv_order_phone;    //操作联系人电话
    private TextView tv_companyName;    //企业名称
    private TextView tv_money_bill;        //开票金额

    private Button btn_confirm;
    private EnterpriseProAndSerManager manager;
    private Order order;
    private String money;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_order_details);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }


    @Override
    public void findViews() {
        navbar_order_details = (NavigationBar) findViewById(R.id.navbar_order_details);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_orderNO = (TextView) findViewById(R.id.tv_orderNO);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_order_phone = (TextView) findViewById(R.id.tv_order_phone);
        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_money_bill = (TextView) findViewById(R.id.tv_money_bill);
    }

    @Override
    public void init() {
        // MyOrderActivity's row clicks put this extra.
        orderId = this.getIntent().getStringExtra("orderId");
        // Without an id it shows a toast and stops before any request is made.
        if (orderId == null) {
            ToastMgr.show("加载失败");
            return;
        }
        manager = new EnterpriseProAndSerManager();
        manager.getOrderDetails(this, orderId, this);
        navbar_order_details.setTitle("订单详情");
        navbar_order_details.setBackListener(this);
        // The company name comes from stored preferences, not from the order reply.
        tv_companyName.setText(SharedPreferencesHelper.getInstance(this).getComanyUserName());
    }

    @Override
    public void addListeners() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the back button, so only the confirm button starts another activity.
        Intent it = null;
        switch (v.getId()) {
            case R.id.btn_confirm:
                it = new Intent(this, ConfirmPaymentActivity.class);
                // money and the order stay null until the details reply has been applied.
                it.putExtra("money", money);
                it.putExtra("orderNumber", order == null ? null : order.orderNo);
                break;
            case R.id.ll_back_operate: //返回
                this.finish();
                break;
            default:
                break;
        }
        if (it != null) {
            startActivity(it);
        }
    }

    @Override
    public void onResponse(BaseData data) {
        if (data.errorCode == 0) {
            order = data.result.order;
            if (order != null) {
                setData(order);
            }
        } else {
            ToastMgr.show(data.msg);
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {
        ToastMgr.show(error.getMessage());
    }

    private void setData(Order orderInfo) {
        tv_order_status.setText(orderInfo.statusLabel);
        tv_orderNO.setText(orderInfo.orderNo);
        tv_name.setText(orderInfo.productTitle);
        // The same agioFee is shown in both the paid-amount and invoice-amount fields, each with a
        // "元" suffix.
        tv_money.setText(orderInfo.agioFee + "元");
        tv_time.setText(orderInfo.createTime);
        // Both numbers are joined with two spaces, e.g. mobile "A" and phone "B" give "A  B"; only
        // one shows alone; neither shows "暂无".
        if (orderInfo.operateMobile != null && orderInfo.operatePhone != null) {
            tv_order_phone.setText(orderInfo.operateMobile + "  " + orderInfo.operatePhone);
        } else if (orderInfo.operateMobile != null && orderInfo.operatePhone == null) {
            tv_order_phone.setText(orderInfo.operateMobile);
        } else if (orderInfo.operateMobile == null && orderInfo.operatePhone != null) {
            tv_order_phone.setText(orderInfo.operatePhone);
        } else {
            tv_order_phone.setText("暂无");
        }
        tv_order_name.setText(orderInfo.operateName);
        // Statuses "3", "4" and "5" hide the confirm button.
        if (orderInfo.status.equals("3") || orderInfo.status.equals("4") || orderInfo.status.equals("5")) {
            btn_confirm.setVisibility(View.GONE);
        }
        tv_money_bill.setText(orderInfo.agioFee + "元");
        // Kept for the confirm button's "money" extra.
        money = orderInfo.agioFee;
    }
}
