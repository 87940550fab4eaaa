/*
 * Shows the interview invitations the company has sent as a paged pull-to-refresh list. init sends
 * the first request and onPullUpToRefresh sends the next, both with the page number held in page.
 * onResponse swaps page for the server's page object, and setData then appends the rows and
 * advances pageNo, or shows a last-page toast. Pull-down does not reload anything; it only ends
 * the refresh indicator through mHandler, which every response path also uses. Tapping a row opens
 * InterviewSentDetailsActivity with that row's interviewId.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.InviteSentAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DeliveryInterviewBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 已发送的面试邀请
 */
public class InviteSentActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		BaseLogic.NListener<BaseData> {
	private PullToRefreshListView list_is_sent;
	private NavigationBar navbar_sent;
	private InviteSentAdapter adapter;
	private EnterpriseCentreManger manager;
	/**
	 * Paging state sent with each request; each successful response replaces it with the server's
	 * page object.
	 */
	private Page page = new Page(0, 15, 0);
	private List<DeliveryInterviewBean> interviewInfoList;
	/**
	 * Posting message 1000 defers onRefreshComplete to a later pass of the main message queue
	 * instead of running it inside the refresh callback; other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				list_is_sent.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite_sent);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_sent = (NavigationBar) findViewById(R.id.navbar_sent);
		list_is_sent = (PullToRefreshListView) findViewById(R.id.list_is_sent);
	}

	@Override
	public void init() {
		// 填充数据
		adapter = AdapterControl.getControl().setInviteSentAdapter(this);
		list_is_sent.setAdapter(adapter);
		// 调用接口
		manager = new EnterpriseCentreManger();
		loadingDialog.show();
		manager.getDeliveriedInterview(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
				page.pageNo + "", page.pageSize + "", this);

	}

	@Override
	public void addListeners() {
		navbar_sent.setTitle("已发送的邀请");
		navbar_sent.setBackListener(this);
		list_is_sent.setOnItemClickListener(this);
		list_is_sent.setOnRefreshListener(this);
		// BOTH enables pull-down as well as pull-up, so both refresh callbacks below can fire.
		list_is_sent.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down neither clears nor reloads the list; it only closes the indicator.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No loading dialog here; the pull indicator shows progress and is closed by either
		// response callback.
		manager.getDeliveriedInterview(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
				page.pageNo + "", page.pageSize + "", this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, InterviewSentDetailsActivity.class);
		// The position is offset by one because the list reports one header row ahead of the data
		// rows.
		it.putExtra("interviewId", ((DeliveryInterviewBean) adapter.getItem(position - 1)).interviewId);
		startActivity(it);
	}

	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			interviewInfoList = data.result.interviewInfoList;
			// The next pull-up uses this server page, after setData has advanced its pageNo.
			page = data.page;
			if (interviewInfoList != null) {
				setData(interviewInfoList);
			}
		}
		loadingDialog.dismiss();
		// Closes the pull indicator after every response, including the first load from init.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onErrResponse(VolleyError error) {
		mHandler.sendEmptyMessage(1000);
		loadingDialog.dismiss();
	}

	private void setData(List<DeliveryInterviewBean> interviewInfoList) {
		// Integer division: with totalCount 40 and pageSize 15, 40/15 is 2, so pageNo 3 shows the
		// last-page toast and drops the rows, while pageNo 2 appends them and becomes 3.
		if (page.totalCount / page.pageSize < page.pageNo) {
			ToastMgr.show("已经是最后一页了");
		} else {
			page.pageNo++;
			adapter.addData(interviewInfoList);
		}
	}

}
