/*
 * Lists the user's favourite job positions in a pull-to-refresh list, loading pages from
 * ClientCentreManager with the activity itself as the response listener. Pulling up requests the
 * current pageNo, and setData advances it or reports the last page. Pulling down only ends the
 * refresh animation. Tapping a row opens the position's details. The activity is registered with
 * EventBus in init and unregistered in onDestroy, and while registered a MyCollectPositionBean
 * event opens route planning for that position.
 */
package com.bm.xbrc.activity.client.jobcentre;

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
import com.bm.xbrc.activity.adapter.clientadapter.MyCollectAdapter;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.activity.client.jobsearch.RoutePlanActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.MyCollectPositionBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,BaseLogic.NListener<BaseData> 
		{
	
	private PullToRefreshListView list_my_collect;
	private NavigationBar navi_my_collect;
	private MyCollectAdapter collectAdapter;
	private ClientCentreManager manager;
	private List<MyCollectPositionBean> resPositionFavoriteList;
	/**
	 * Replaced by the server's page on each successful response; pageNo then moves forward in
	 * setData.
	 */
	private Page page = new Page(0, 10, 0);
	/**
	 * Message 1000 ends the pull-to-refresh state, and it is posted after every response, every
	 * error and every pull-down.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				list_my_collect.onRefreshComplete();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		navi_my_collect = (NavigationBar) findViewById(R.id.navi_my_collect);
		list_my_collect = (PullToRefreshListView) findViewById(R.id.list_my_collect);
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		list_my_collect.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void init() {
		// Registration here pairs with the unregister in onDestroy, so onEvent is only delivered
		// while the activity exists.
		EventBus.getDefault().register(this);
		collectAdapter = AdapterControl.getControl().setMyCollectAdapter(this);
		list_my_collect.setAdapter(collectAdapter);
		manager = new ClientCentreManager();
		loadingDialog.show();
		manager.getMyCollectList(this,SharedPreferencesHelper.getInstance(MyCollectActivity.this).getSesCode(),
				String.valueOf(page.pageNo),
				String.valueOf(page.pageSize),MyCollectActivity.this);
		list_my_collect.setOnItemClickListener(this);
	}

	@Override
	public void addListeners() {
		navi_my_collect.setTitle("我的收藏");
		navi_my_collect.setBackListener(this);
		list_my_collect.setOnRefreshListener(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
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
		// Pull-down does not refetch; it only closes the refresh indicator.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		manager.getMyCollectList(this,SharedPreferencesHelper.getInstance(MyCollectActivity.this).getSesCode(),
				String.valueOf(page.pageNo),
				String.valueOf(page.pageSize),MyCollectActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(MyCollectActivity.this,OccupationalDetailsActivity.class);
		// The list position is shifted down by one to index the adapter, because the
		// pull-to-refresh list counts its own header row as position 0.
		it.putExtra("positionId", ((MyCollectPositionBean)collectAdapter.getItem(position-1)).positionId);
		it.putExtra("companyId", ((MyCollectPositionBean)collectAdapter.getItem(position-1)).companyId);
		startActivity(it);
	}

	@Override
	public void onResponse(BaseData response) {
		if (response.errorCode == 0) {
			resPositionFavoriteList = response.result.resPositionFavoriteList;
			// setData reads this page, so its last-page check uses the server's totalCount,
			// pageSize and pageNo.
			page = response.page;
			if (resPositionFavoriteList != null) {
				setData(resPositionFavoriteList);
			}
		} else {
			ToastMgr.show(response.msg);
		}
		loadingDialog.dismiss();
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onErrResponse(VolleyError error) {
		loadingDialog.dismiss();
		ToastMgr.show("网络错误");
		mHandler.sendEmptyMessage(1000);
	}

	private void setData(List<MyCollectPositionBean> resPositionList) {
		
		// Integer division. Example: totalCount 25 and pageSize 10 give 2, so pageNo 3 shows the
		// last-page toast, while pageNo 2 or lower appends the rows and increments pageNo.
		if(page.totalCount/page.pageSize<page.pageNo){
			ToastMgr.show("已经是最后一页了");
		}else{
			page.pageNo = page.pageNo + 1;
			collectAdapter.addData(resPositionList);
		}
	}
	
	/**
	 * 打开路线规划页面
	 */
	public void onEvent(MyCollectPositionBean bean) {
		// Null events are ignored; otherwise the bean's latitude and longitude are passed to
		// RoutePlanActivity.
		if(bean!=null){
			Intent it = new Intent(MyCollectActivity.this,RoutePlanActivity.class);
			it.putExtra("latitude", bean.latitude);
			it.putExtra("longitude", bean.longitude);
			startActivity(it);
		}
	}

}
