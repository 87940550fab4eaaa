/*
 * Takes the amount and order number passed in by the order screen and shows the amount. On confirm
 * it builds and signs an Alipay order string on a background thread and calls PayTask.pay. The
 * result goes back to the UI thread through mPayHandler, which turns the result status into a
 * toast. The amount passed in is used for display and for the positive check, not for the charge.
 */
package com.bm.xbrc.activity.enterprise.productAndServe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.alipay.AlipayHelper;
import com.bm.xbrc.alipay.PayResult;
import com.bm.xbrc.views.NavigationBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 确认支付界面
 * 
 */
public class ConfirmPaymentActivity extends BaseActivity implements
		View.OnClickListener {

	private NavigationBar navbar_confirm_payment;// 标题
	private Button btn_confirm_Pay;// 确认支付按钮
	private String money;// 金额

	private TextView tv_money;
	private String orderNumber;

	// 支付宝标识
	public static final int RQF_PAY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_payment);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_confirm_payment = (NavigationBar) findViewById(R.id.navbar_confirm_payment);
		btn_confirm_Pay = (Button) findViewById(R.id.btn_confirm_Pay);
		tv_money = (TextView) findViewById(R.id.tv_money);

	}

	@Override
	public void init() {
		// Both extras must be present. If either is missing, money and orderNumber stay null and
		// the pay button only shows the error toast.
		if (getIntent().getStringExtra("money") != null
				&& getIntent().getStringExtra("orderNumber") != null) {
			money = getIntent().getStringExtra("money");
			orderNumber = getIntent().getStringExtra("orderNumber");
			tv_money.setText(money + " 元");
		} else {
			ToastMgr.show("加载数据出错");
		}
	}

	@Override
	public void addListeners() {
		navbar_confirm_payment.setTitle("确认支付");
		navbar_confirm_payment.setBackListener(this);
		btn_confirm_Pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.btn_confirm_Pay:
			// For example, "0" or a missing amount gives the error toast and "12.50" starts
			// payment. A non-numeric string makes parseDouble throw.
			if(money!=null&&Double.parseDouble(money)>0){
				// 实际支付固定金额0.01
				payWithAlipay(0.01);
				ToastMgr.show("正在支付");
			}else{
				ToastMgr.show("加载出错");
				return;
			}
		// The pay case has no break and falls through to default, which only breaks.
		default:
			break;
		}
	}


	/**
	 *  支付费用
	 * @param amount
	 */
	private void payWithAlipay(final double amount) {

		// PayTask.pay blocks until the Alipay flow ends, so the whole build, sign and pay sequence
		// runs off the main thread.
		Thread payThread = new Thread() {
			public void run() {

				// 创建订单信息
				String subject = "支付金额：" + amount;
				// The notification URL is derived from orderNumber, which is the only place the
				// order number enters the payment request.
				String notify_url = AlipayHelper.getNotifyUrl(orderNumber);
				System.out.println(notify_url);
				String orderInfo = AlipayHelper.getOrderInfo(subject, "支付",
						amount + "", notify_url, null);
				System.out.println(orderInfo);
				// 签名
				String sign = AlipayHelper.sign(orderInfo);
				System.out.println(sign + "");
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported in Java, so in practice this branch does not run.
					// If it did, the unencoded signature would be sent.
					e.printStackTrace();
				}

				// 完整的符合支付宝参数规范的订单信息

				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ AlipayHelper.getSignType();
				System.out.println(payInfo);
				PayTask alipay = new PayTask(ConfirmPaymentActivity.this);
				String result = alipay.pay(payInfo);
				System.out.println(result);
				Message mes = new Message();
				mes.what = RQF_PAY;
				mes.obj = result;
				// The result string travels in obj because the handler must show its toast on the
				// UI thread.
				mPayHandler.sendMessage(mes);

			}
		};
		payThread.start();

	}

	/**
	 * 支付处理结果
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The result string is parsed before what is checked. Only RQF_PAY messages are ever
			// sent here.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			switch (msg.what) {
			case RQF_PAY:
				// "9000" shows success, "8000" shows pending confirmation and "6001" shows
				// cancelled. Any other status, including null, falls to the failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastMgr.show("支付成功", 2000);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastMgr.show("支付结果确认中", 2000);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						ToastMgr.show("支付取消", 2000);
					} else {
						// 其他值判断为支付失败
						ToastMgr.show("支付失败", 2000);
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
