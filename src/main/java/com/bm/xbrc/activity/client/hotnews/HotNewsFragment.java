/*
 * Shows a pull-to-refresh list of news for a category picked from the "key" argument, plus the
 * unread message count in the navigation bar. init maps the key to a newsType code and requests
 * the first page of 15, with the fragment as listener. onResponse takes the server's page and
 * list, and setdata advances pageNo and passes the list to the adapter. Pull-down restarts from
 * page 0 with a new empty adapter, while pull-up asks for the current pageNo. Every list response
 * or error posts FRESH_COMPLETE to mHandler to stop the refresh indicator, and the message count
 * reaches the navigation bar through the same handler.
 */
package com.bm.xbrc.activity.client.hotnews;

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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.HotNewsAdapter;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.HotNewsBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.HotNewsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *功能：热点资讯显示
 */
public class HotNewsFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,BaseLogic.NListener<BaseData>{
	private Activity mActivity;
	/**
	 * The host activity must implement FragmentCallback, or the cast in onCreateView throws.
	 */
	private FragmentCallback callback;
	/** 更新完成 */
	public static final int FRESH_COMPLETE=100;
	/** 消息中心个数 */
	private static final int FRESH_MESSAGE = 998;
	/** 导航条 */
	private NavigationBar navbar_hot_news;
	/** PullToRefreshListView */
	private PullToRefreshListView list_hot_news;
	/**
	 * 封装的Adapter 
	 */
	private HotNewsAdapter hotNewsadapter;
	/**HotNewsManager */
	private HotNewsManager manager;
	/** 热点资讯集合 */
	private List<HotNewsBean> newsList = new ArrayList<HotNewsBean>();
	/** 页码 */
	private Page page = new Page(0, 15, 0);
	/** 当前资讯分类 */
	private String newsType = "NEWS01";
	private AdapterControl adapterControl;
	private ClientCentreManager CentreManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity=getActivity();
		callback=(FragmentCallback)mActivity;
		return inflater.inflate(R.layout.fragment_hot_news, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must run first because init and addListeners use the views it looks up.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}
	private void findViews(View view) {
		navbar_hot_news=(NavigationBar)view.findViewById(R.id.navbar_hot_news);
		navbar_hot_news.setTitle("热点资讯");
		navbar_hot_news.setBackListener(this);
		navbar_hot_news.showMsgNote(this);
		list_hot_news=(PullToRefreshListView)view.findViewById(R.id.list_hot_news);
	}
	private void init() {
		/*设置两种Refresh*/
		list_hot_news.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		list_hot_news.setOnRefreshListener(this);
		manager=new HotNewsManager();
		Bundle b=getArguments();
		adapterControl= AdapterControl.getControl();
		// The adapter is created and a request sent only when arguments exist. "news" and "en_hot"
		// both load NEWS04, with "news" keeping the title set in findViews. An unrecognized key
		// sends no request.
		if (b!=null) {
			hotNewsadapter=adapterControl.setHotNewsAdapter(newsList, mActivity);
			list_hot_news.setAdapter(hotNewsadapter);
			if ("news".equals(b.getString("key"))) {
				newsType = "NEWS04";
				manager.getHotNewsList(mActivity,"0","15","NEWS04",this);
			}else if ("guide".equals(b.getString("key"))) {
				navbar_hot_news.setTitle("职场指南");
				newsType = "NEWS01";
				manager.getHotNewsList(mActivity,"0","15", "NEWS01",this);			
			}else if ("HR".equals(b.getString("key"))) {
				navbar_hot_news.setTitle("HR Club");
				newsType = "NEWS02";
				manager.getHotNewsList(mActivity,"0","15", "NEWS02",this);
			}else if ("en_hot".equals(b.getString("key"))) {
				navbar_hot_news.setTitle("热点资讯");
				newsType = "NEWS04";
				manager.getHotNewsList(mActivity,"0","15", "NEWS04",this);
			}
		}
		setMsgCount();
	}		
	/**
	 * 获取未读消息数量
	 */
	private void setMsgCount() {
		// The stored login type decides the session code: "enterprise" uses the company code, and
		// anything else uses the personal one.
		boolean currentType = "enterprise".equals(new SharedPreferencesUtil(mActivity, "loginedtype").getStringByKey("type"));
		int type = currentType ? 1 : 0;
		String sesCode = "";
		if (type == 1) {
			sesCode = SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
		} else {
			sesCode = SharedPreferencesHelper.getInstance(mActivity).getSesCode();
		}
		CentreManager = new ClientCentreManager();
		CentreManager.getMessageCount(mActivity, sesCode, new BaseLogic.NListener<BaseData>() {
			@Override
			public void onResponse(BaseData result) {
				if (result.errorCode == 0) {
					Message msg = Message.obtain();
					msg.what = FRESH_MESSAGE;
					// The count is passed to mHandler instead of being set here, so the navigation
					// bar is updated in the handler's FRESH_MESSAGE case.
					msg.obj = result.result.resMessage.newCount;
					mHandler.sendMessage(msg);
				}else{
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
		list_hot_news.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//统一处理导航条的返回
		case R.id.ll_back_operate:
			// Back and menu both send -2 with "menu" to the host, so both controls ask the host
			// for the same action.
			if (callback!=null) {
				callback.getInfoFromFragment(-2, "menu");
			}
			break;
			//统一处理侧滑菜菜单按钮事件
		case R.id.ll_menu:
			if (callback!=null) {
				callback.getInfoFromFragment(-2, "menu");
			}
			break;
			//统一处理消息中心按钮事件
		case R.id.fl_message:
			Intent it = new Intent(mActivity, MessageCentre.class);
			mActivity.startActivity(it);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads the first page into an empty list.
		page = new Page(0, 15, 0);
		hotNewsadapter = adapterControl.setHotNewsAdapter(new ArrayList<HotNewsBean>(), mActivity);
		list_hot_news.setAdapter(hotNewsadapter);
		// Uses the stored newsType, so the refresh stays in the category chosen in init.
		manager.getHotNewsList(mActivity, "0", "15", newsType, this);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page number that setdata advanced after the last successful load.
		manager.getHotNewsList(mActivity,page.pageNo+"",page.pageSize+"", newsType,this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(mActivity, HotNewsDetails.class);
		// Subtracts one because clicks on this list arrive offset by one header row ahead of the
		// data.
		HotNewsBean bean=(HotNewsBean) hotNewsadapter.getItem(position-1);
		it.putExtra("bean", bean);
		mActivity.startActivity(it);
	}
	@Override
	public void onResponse(BaseData result) {
		if (result.errorCode==0) {
			if (result.result.newsList!=null) {
				// The page object is replaced with the server's paging, so pageNo, pageSize and
				// totalCount all come from this response.
				page=result.page;
				newsList=result.result.newsList;
				if (newsList!=null) {
					setdata();
				}else{
					ToastMgr.show("加载失败");
				}
			}else{
				ToastMgr.show("加载失败");
			}
		}else{
			ToastMgr.show(result.msg);
		}
		// Sent whatever the outcome, so the pull indicator always stops.
		mHandler.sendEmptyMessage(FRESH_COMPLETE);
	}
	private void setdata() {
		// Integer division decides the last page. With totalCount 40 and pageSize 15, 40/15 is 2,
		// so pageNo 0 to 2 load and pageNo 3 shows the last-page toast without touching the
		// adapter.
		if (page.totalCount/page.pageSize<page.pageNo) {
			ToastMgr.show("已经是最后一页了");
		}else{
			// Advanced before the list is shown so the next pull-up asks for the following page.
			page.pageNo++;		
			hotNewsadapter.setData(newsList);
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show("链接网络出错");
		mHandler.sendEmptyMessage(FRESH_COMPLETE);
	}
	/**
	 * Bound to the looper of the thread that creates the fragment. List and message responses go
	 * through it, so refresh completion and the count badge are applied on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_COMPLETE:
				list_hot_news.onRefreshComplete();
				break;
			case FRESH_MESSAGE:
				// Only a non-null count other than "0" shows the badge; "0" leaves it as it was.
				if ((String) msg.obj != null && !"0".equals((String) msg.obj)) {
					navbar_hot_news.setMsgCount((String) msg.obj);
					navbar_hot_news.setMsgVisible();
				}
				break;
			default:
				break;
			}
		};
	};
}
