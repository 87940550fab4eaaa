/*
 * Confirms an online payment through the Alipay SDK for the amount in the intent extra "money". A
 * tap on the confirm button builds the order string, signs it, URL-encodes only the signature, and
 * appends the signature and sign type. PayTask.pay is then run on a new thread. The raw result
 * string is sent back as a RQF_PAY message to mPayHandler, which parses it with PayResult and
 * shows one toast for success, pending, cancelled or failed.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class PayOnlineActivity extends BaseActivity implements View.OnClickListener {

    TextView payonline_money;
    Button payonline_sure;
    NavigationBar bar;
    int money = 0;
    /**
     * Message code that tags Alipay results so handleMessage can tell them apart.
     */
    private static final int RQF_PAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payonline);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar = (NavigationBar) findViewById(R.id.navi);
        bar.setListener();
        bar.setTitle("确认支付");
        // -1 when the extra is absent; the same value goes both to the display and to the order.
        money = getIntent().getIntExtra("money", -1);
        payonline_money = (TextView) findViewById(R.id.payonline_money);
        payonline_sure = (Button) findViewById(R.id.payonline_sure);

    }

    @Override
    public void init() {
        payonline_money.setText(money + "元");
    }

    @Override
    public void addListeners() {
        payonline_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payonline_sure:
                payWithAlipay(money);
                break;
            default:
                break;
        }
    }

    /**
     * The int amount widens to double, so the text form gains a decimal part. For example, money
     * 50 gives subject "支付金额：50.0" and amount "50.0".
     */
    private void payWithAlipay(double v) {
        String subject = "支付金额：" + v;

        final String orderInfo = AlipayHelper.getOrderInfo(subject, "支付", v + "");
        String sign = AlipayHelper.sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            if (sign != null && sign.length() > 0) {
                sign = URLEncoder.encode(sign, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + AlipayHelper.getSignType();

        // The pay call runs on its own thread and never touches views; it only posts its result to
        // the handler.
        Thread payThread = new Thread() {
            public void run() {
                PayTask alipay = new PayTask(PayOnlineActivity.this);
                String result = alipay.pay(payInfo);
                Log.e("result", result);
                // The result string rides in msg.obj, which handleMessage casts back to String.
                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result is parsed before msg.what is checked, so every message reaching this
            // handler must carry a result string.
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            switch (msg.what) {
                case RQF_PAY:

                    // "9000" shows the success toast, "8000" the pending toast and "6001" the
                    // cancelled toast; any other status, including null, falls through to the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastMgr.show("支付成功", 2000);
                    } else {
                        // "8000"代表支付结果还在等待确认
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
