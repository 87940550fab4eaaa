/*
 * Shows an order for the user to confirm before paying. init starts two independent requests.
 * Order details go through EnterpriseProAndSerManager with this activity as listener, and company
 * info goes through EnterpriseCentreManger with an inline listener. The order reply fills most
 * fields and stores the order, which the confirm button needs. Confirm forwards the order's
 * agioFee and orderNo to ConfirmPaymentActivity as "money" and "orderNumber".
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
import com.bm.xbrc.bean.CompanyInfoBean;
import com.bm.xbrc.bean.Order;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener, BaseLogic.NListener<BaseData> {

	private NavigationBar navbar_confirm_order;
	private TextView tv_order_num;
	private TextView tv_order_name;
	private TextView tv_agioFee;
	private TextView tv_createTime;
	private TextView tv_serviceUserName;
	private TextView tv_bill;
	private TextView tv_company_name;
	private TextView tv_user_phone;
	private Button btn_confirm;
	private EnterpriseProAndSerManager manager;
	private String orderId;// 订单id
	private EnterpriseCentreManger cmanager;
	private CompanyInfoBean regCompanyInfo; // 注册企业完成信息对象
	/**
	 * Stays null until a successful order reply arrives. onClick uses it to decide whether payment
	 * may start.
	 */
	private Order order;//订单对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_order);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();

	}

	@Override
	public void findViews() {
		navbar_confirm_order = (NavigationBar) findViewById(R.id.navbar_confirm_order);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_agioFee = (TextView) findViewById(R.id.tv_agioFee);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_serviceUserName = (TextView) findViewById(R.id.tv_serviceUserName);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
	}

	@Override
	public void init() {
		// Without an "orderId" extra no order request is sent, so order stays null and confirm can
		// only show the error toast.
		if (getIntent().getStringExtra("orderId") != null) {
			// 获取传递过来的订单id
			orderId = getIntent().getStringExtra("orderId");

			manager = new EnterpriseProAndSerManager();
			manager.getOrderDetails(this, orderId, this);
		} else {
			ToastMgr.show("加载出错");
		}

		// Runs whether or not an orderId was given. Its reply may arrive before or after the order
		// reply.
		cmanager = new EnterpriseCentreManger();
		cmanager.completeCompanyInfo(this, SharedPreferencesHelper.getInstance(
				ConfirmOrderActivity.this).getCompanySesCode(),
				new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						if (data.errorCode == 0) {
							regCompanyInfo = data.result.regCompanyInfo;
							if (regCompanyInfo != null) {
								// Both setData overloads write tv_user_phone, so the number shown
								// depends on reply order. If company info lands last,
								// contactPersonMobile wins. If it lands first, the later order
								// reply overwrites it with the stored company phone.
								setData(regCompanyInfo);
							}
						}

					}

					// Failures of the company-info request are dropped without any message. The
					// phone then comes only from the order's setData.
					@Override
					public void onErrResponse(VolleyError error) {

					}

				});
	}

	@Override
	public void addListeners() {
		navbar_confirm_order.setTitle("确认订单");
		navbar_confirm_order.setBackListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.btn_confirm:
			// Pressing confirm before the order reply arrives, or after it failed, shows the error
			// toast instead of opening payment.
			if(order!=null){
				Intent it=new Intent(this,ConfirmPaymentActivity.class);
				// The payment screen reads both extras with getStringExtra, and it refuses to pay
				// if "money" is missing.
				it.putExtra("money", order.agioFee);
				it.putExtra("orderNumber", order.orderNo);
				startActivity(it);
			}else{
				ToastMgr.show("加载出错");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * onResponse()方法， 请求网络成功后调用
	 */
	@Override
	public void onResponse(BaseData res) {
		// On errorCode 0 the order is stored and shown. Otherwise only a toast appears and order
		// keeps its previous value.
		if (res.errorCode == 0) {
			order=res.result.order;
			setData(order);
		} else {
			ToastMgr.show("加载出错");
		}

	}

	/**
	 * onErrResponse()方法，请求网络失败后调用
	 */
	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
	}

	/**
	 * 填充订单数据
	 * 
	 * @param orderDetail
	 */
	private void setData(Order orderDetail) {
		tv_order_num.setText(orderDetail.orderNo);
		tv_order_name.setText(orderDetail.productTitle);
		tv_agioFee.setText(orderDetail.agioFee);
		tv_createTime.setText(orderDetail.createTime);
		tv_serviceUserName.setText(orderDetail.operateName);
		// The same fee is shown a second time with the yuan suffix, as the bill total.
		tv_bill.setText(orderDetail.agioFee+"元");
		// The company name and phone come from SharedPreferencesHelper, not from the order reply.
		tv_company_name.setText(SharedPreferencesHelper.getInstance(ConfirmOrderActivity.this).getComanyUserName());
		tv_user_phone.setText(SharedPreferencesHelper.getInstance(ConfirmOrderActivity.this).getCompanyTel());
	}

	/**
	 * 填充联系人手机号
	 * 
	 * @param regCompanyInfo
	 * 
	 */
	private void setData(CompanyInfoBean regCompanyInfo) {
		tv_user_phone.setText(regCompanyInfo.contactPersonMobile);

	}

}
