/*
 * Shows the detail of one message, titled "消息详情". init reads "messageId" from the launching intent
 * and asks ClientCentreManager.getMessageRead for it, with this activity as the listener.
 * onResponse then fills the sender, title, time and body from result.resMessage. The back control
 * is the only interaction, and it finishes the activity.
 */
package com.bm.xbrc.activity.enterprise.message;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ResultMessage;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.views.NavigationBar;

/**
 * 支付成功
 *
 */
public class BuySuccessActivity extends BaseActivity implements
		View.OnClickListener, BaseLogic.NListener<BaseData> {
	private NavigationBar bar;
	private TextView tv_title, tv_sendTime, tv_sendUserName;// 留言标题
	private TextView tv_message; // 留言内容
	private String messageId;// 留言Id
	/**
	 * Created only when a messageId arrives, so it stays null if the activity is opened without
	 * one.
	 */
	private ClientCentreManager manager;
	private ResultMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buy_success);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();

	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sendTime = (TextView) findViewById(R.id.tv_sendTime);
		tv_sendUserName = (TextView) findViewById(R.id.tv_sendUserName);
		tv_message = (TextView) findViewById(R.id.tv_message);
	}

	@Override
	public void init() {
		bar.setTitle("消息详情");
		bar.setBackListener(this);
		// With no "messageId" extra no request is sent, and the views keep whatever the layout
		// gives them, without any toast.
		if (getIntent().getStringExtra("messageId") != null) {
			messageId = getIntent().getStringExtra("messageId");
			if (messageId != null) {
				manager = new ClientCentreManager();
				manager.getMessageRead(BuySuccessActivity.this, messageId, this);
			}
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

		default:
			break;
		}

	}

	@Override
	public void onErrResponse(VolleyError error) {
		// Network failures show the Volley error text directly. Nothing is retried and the views
		// stay empty.
		ToastMgr.show(error.getMessage());

	}

	@Override
	public void onResponse(BaseData data) {
		// An errorCode of 0 counts as success. A successful reply with no resMessage is ignored
		// silently, while a non-zero code shows the generic load-failure toast.
		if (data.errorCode == 0) {
			message = data.result.resMessage;
			if (message != null) {
				setData(message);
			}
			
		}else{
			ToastMgr.show("加载失败");
		}

	}

	private void setData(ResultMessage resultMessage) {
		tv_sendUserName.setText(resultMessage.sendUserName);
		tv_title.setText(resultMessage.title);
		tv_sendTime.setText(resultMessage.sendTime);
		// The body goes through Html.fromHtml, so markup sent by the server is rendered as
		// formatted text rather than shown as raw tags.
		tv_message.setText(Html.fromHtml(resultMessage.message));
	}

}
