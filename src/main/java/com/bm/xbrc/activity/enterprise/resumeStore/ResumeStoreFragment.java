/*
 * Shows a company's resumes in two swipeable lists, the stored resumes and the download records,
 * switched by two title tabs. Each list has its own adapter, Page cursor and response listener:
 * the fragment handles stored-resume replies and DownloadListener handles download replies. On a
 * successful non-null reply the listener takes the server's Page and appends rows. Each request
 * sends the company session code and shows a dialog that the listener dismisses. mHandler code
 * 1000 ends loading on both lists, and code 998 carries the unread message count to the navigation
 * bar.
 */
package com.bm.xbrc.activity.enterprise.resumeStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.corelibs.utils.FragmentController;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.ShowSimpleResumeAdapter;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.ResumeStoreManger;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView.OnMenuItemClickListener;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView.SwipeOnRefreshListener;

import java.util.List;

public class ResumeStoreFragment extends Fragment implements OnClickListener,OnItemClickListener,NListener<BaseData>,SwipeOnRefreshListener{

	private FragmentController mFragmentController;

	private FragmentCallback callback;

	private Activity mActivity;

	/**
	 * Only one of the two lists is visible at a time; setGone swaps them between GONE and VISIBLE.
	 */
	private SwipeMenuListView list_resumes,list_download_resumes;

	private ShowSimpleResumeAdapter simpleAdapter,downloadedAdapter;
	
	/**
	 * Receives replies for the download list, so its paging stays apart from the stored list,
	 * which uses this fragment as its listener.
	 */
	private DownloadListener dListener;

	/**
	 * Both listeners write here, so it holds whichever list arrived last.
	 */
	private List<EnterpriseResumeListBean> resumeSearchPriceList;

	/**
	 * Paging cursors for the stored list (page) and the download list (Dpage). Each starts fresh
	 * here and on every tab switch, and is replaced by the server's Page on each successful
	 * non-null reply.
	 */
	private Page page = new Page(0, 10, 0);
	private Page Dpage = new Page(0, 10, 0);
	
	private ResumeStoreManger manager;
	
	private ClientCentreManager CentreManager;
	
	private TextView tv_title_info,tv_title_company;
	
	private NavigationBar navbar_parttime_centre;
	
	private View selector_a,selector_b;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// The host activity must implement FragmentCallback, or this cast throws
		// ClassCastException.
		callback = (FragmentCallback) mActivity;

		return inflater.inflate(R.layout.fragment_resume_store, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Order matters: init needs the views found here, and addListeners uses the adapters and
		// manager that init creates.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}
	 // findview
	private void findViews(View view) {
		navbar_parttime_centre = (NavigationBar) view
				.findViewById(R.id.navbar_resume);
		navbar_parttime_centre.setTitle("简历库");
		navbar_parttime_centre.setBackListener(this);
		
		list_resumes = (SwipeMenuListView) view.findViewById(R.id.list_resumes);
		list_download_resumes = (SwipeMenuListView) view.findViewById(R.id.list_download_resumes);
		
		tv_title_info = (TextView) view.findViewById(R.id.jobfairdetail_info);
		tv_title_company = (TextView) view.findViewById(R.id.jobfairdetail_company);
		
		selector_a = view.findViewById(R.id.v1_selector);
		selector_b = view.findViewById(R.id.v2_selector);
	}
	// init
	private void init() {
		dListener = new DownloadListener();
		
		// Two separate adapter instances, so deleting or appending in one list never changes the
		// other.
		simpleAdapter = AdapterControl.getControl().setShowSimpleResumeAdapter(mActivity);
		downloadedAdapter = AdapterControl.getControl().setShowSimpleResumeAdapter(mActivity);
		list_resumes.setAdapter(simpleAdapter);
		list_download_resumes.setAdapter(downloadedAdapter);
		
		manager = new ResumeStoreManger();

		// Must run after the adapters and manager exist, because the swipe-delete handlers read
		// both.
		setDeleteMenu(mActivity);
		
		DialogUtils.showDialog(mActivity, null);
		// Only the stored list is loaded at start; the download list stays empty until its tab is
		// chosen in setGone(1).
		manager.getMyStoreResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), page.pageNo+"", page.pageSize+"", this);
		//设置MessageCount
		setMsgCount();
	}

	// setListeners
	private void addListeners() {
		list_resumes.setOnItemClickListener(this);
		list_resumes.setOnRefreshListener(this);
		
		tv_title_info.setOnClickListener(this);
		tv_title_company.setOnClickListener(this);
		
		/**
		 * 下载
		 */
		list_download_resumes.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Passes the tapped row to the adapter's fresh before opening the detail screen,
				// with the same extras as the stored list's onItemClick.
				downloadedAdapter.fresh(position);
				Intent it = new Intent(mActivity, ResumeInfo.class);
				it.putExtra("InType", 1);
				it.putExtra("resumeId", ((EnterpriseResumeListBean) downloadedAdapter.getItem(position)).resumeId);
				it.putExtra("resumeDbId", ((EnterpriseResumeListBean) downloadedAdapter.getItem(position)).resumeDbId);
				mActivity.startActivity(it);
			}
		});
		
		list_download_resumes.setOnRefreshListener(new SwipeOnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh does not reload; it only posts code 1000 to end the list's
				// loading state.
				mHandler.sendEmptyMessage(1000);
			}

			@Override
			public void onLoadingMore() {
				
				DialogUtils.showDialog(mActivity, null);
				// Requests the page number held in Dpage, which setDownLoadData has already
				// advanced after the last accepted page.
				manager.getDownloadResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), Dpage.pageNo+"", Dpage.pageSize+"", dListener);
			}
		});
	}
	
	/**
	 * "消息"数量
	 */
	private void setMsgCount() {
		// Asks the server for the unread message count and passes it to mHandler as a 998 message
		// rather than touching the navigation bar here.
		String sesCode = SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
		CentreManager = new ClientCentreManager();
		CentreManager.getMessageCount(mActivity, sesCode, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				if (response.errorCode==0) {
					Message msg = Message.obtain();
					msg.what = 998;
					// This value is cast to String in handleMessage, so it has to be a String.
					msg.obj = response.result.resMessage.newCount;
					mHandler.sendMessage(msg);
				}else {
					ToastMgr.show("获取失败");
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				ToastMgr.show(error.getMessage());
				
			}
		});
	}
	/**************************删除***************************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 998:
				// A null count or "0" leaves the navigation bar badge as it is; any other string
				// is shown as the count.
				if (((String)msg.obj)!=null&&!"0".equals((String)msg.obj)) {
					navbar_parttime_centre.setMsgVisible();
					navbar_parttime_centre.setMsgCount((String)msg.obj);
				}
				break;
			case 1000:
				// Both lists are finished even though only one request returned, which clears a
				// loading state on the hidden list too.
				list_resumes.onLoadingMoreComplete(false);
				list_download_resumes.onLoadingMoreComplete(false);
				break;

			}
		}
	};
	private void setDeleteMenu(final Context context) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// The creator is shared by both lists, and each swiped row gets one red delete
				// item 90 dp wide.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(px2dpUtils.dip2px(context, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		list_resumes.setMenuCreator(creator);
		list_download_resumes.setMenuCreator(creator);
		list_resumes.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				/**
				 * 删除记录
				 */
				manager.deleteStoreResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), ((EnterpriseResumeListBean) simpleAdapter.getItem(position)).resumeDbId,new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData response) {
						// The row leaves the adapter only after the server confirms with errorCode
						// 0; otherwise the server's message is shown and the list is unchanged.
						if (response.errorCode==0) {
							ToastMgr.show("删除成功");
							simpleAdapter.delete(position);
						}else {
							ToastMgr.show(response.msg);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});
				// The item index is ignored because the menu holds a single delete item.
				return false;
			}
		});
		
		// Same as the stored list's delete, but reads the record id from downloadedAdapter and
		// removes the row there.
		list_download_resumes.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				/**
				 * 删除记录
				 */
				manager.deleteStoreResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), ((EnterpriseResumeListBean) downloadedAdapter.getItem(position)).resumeDbId,new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData response) {
						if (response.errorCode==0) {
							ToastMgr.show("删除成功");
							downloadedAdapter.delete(position);
						}else {
							ToastMgr.show(response.msg);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});
				return false;
			}
		});

		// Ends any loading state on both lists once the menus are attached.
		list_resumes.onLoadingMoreComplete(false);
		list_download_resumes.onLoadingMoreComplete(false);
	}

	public FragmentController getFragmentController() {
		return mFragmentController;
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.jobfairdetail_info:
				setGone(0);
			break;
		case R.id.jobfairdetail_company:
			setGone(1);
			break;
		// This id and the three below belong to views whose listener is not set in findViews or
		// addListeners here; case 2 only greys both tabs and hides both selectors.
		case R.id.jobfairdetarl_job:
			setGone(2);
			break;
		// -2 and -1 tell the host activity which navigation action was pressed; both pass "menu"
		// as the text.
		case R.id.ll_back_operate:
			if (callback != null) {
				callback.getInfoFromFragment(-2, "menu");
			}
			break;
		case R.id.ll_menu:
			if (callback != null) {
				callback.getInfoFromFragment(-1, "menu");
			}
			break;
		case R.id.fl_message:
			it = new Intent(mActivity, MessageCentre.class);
			break;
		default:
			break;

		}
		// Only the message-centre case sets an intent; every other case does its work inside the
		// switch.
		if (it != null) {
			mActivity.startActivity(it);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Marks the tapped row in the adapter, then opens ResumeInfo with InType 1 and the row's
		// resumeId and resumeDbId.
		simpleAdapter.fresh(position);
		Intent it = new Intent(mActivity, ResumeInfo.class);
		it.putExtra("InType", 1);
		it.putExtra("resumeId", ((EnterpriseResumeListBean) simpleAdapter.getItem(position)).resumeId);
		it.putExtra("resumeDbId", ((EnterpriseResumeListBean) simpleAdapter.getItem(position)).resumeDbId);
		mActivity.startActivity(it);
	}

	@Override
	public void onResponse(BaseData response) {
		// Only a reply with errorCode 0 and a non-null list replaces page and adds rows; the
		// loading state is ended and the dialog dismissed in every case.
		if (response.errorCode==0) {
			resumeSearchPriceList = response.result.resumeSearchPriceList;
			if (resumeSearchPriceList!=null) {
				page = response.page;
				setData(resumeSearchPriceList);
			}
		}
		mHandler.sendEmptyMessage(1000);
		DialogUtils.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		

		// Failures show no message; they only end loading and close the dialog so the list is not
		// left waiting.
		mHandler.sendEmptyMessage(1000);
		DialogUtils.dismiss();
	}
	private void setData(List<EnterpriseResumeListBean> resumeSearchPriceList2) {
		// Integer division decides the last page. With totalCount 25 and pageSize 10, 25/10 is 2:
		// a pageNo of 3 shows the "last page" toast and adds nothing, while a pageNo of 2 is
		// advanced to 3 and its rows are appended.
		if((page.totalCount/page.pageSize)<page.pageNo){
        	ToastMgr.show("已经是最后一页了");
        }else {
        	// Advancing pageNo here is what makes the next onLoadingMore ask for the following
        	// page.
        	page.pageNo++;
        	simpleAdapter.add(resumeSearchPriceList2);
		}
	}

	@Override
	public void onRefresh() {
		// As with the download list, a pull-down only ends the loading state and fetches nothing.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onLoadingMore() {
		
		DialogUtils.showDialog(mActivity, null);
		// Uses the cursor advanced by setData, so repeated calls walk through the pages in order.
		manager.getMyStoreResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), page.pageNo+"", page.pageSize+"", this);
	}
	
	public void setGone(int i){
		switch (i) {
		case 0:
			/**
			 * 简历库
			 */
			page = new Page(0, 10, 0);
			// The adapter is cleared together with the page reset so that the first page is not
			// added after stale rows.
			simpleAdapter.clear();
			list_download_resumes.setVisibility(View.GONE);
			list_resumes.setVisibility(View.VISIBLE);
			
			DialogUtils.showDialog(mActivity, null);
			manager.getMyStoreResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), page.pageNo+"", page.pageSize+"", this);
			
			// The active tab gets black text and its selector is shown; the other tab is greyed
			// and its selector made invisible.
			tv_title_info.setTextColor(Color.parseColor("#000000"));
			tv_title_company.setTextColor(Color.parseColor("#666666"));
			
			selector_a.setVisibility(View.VISIBLE);
			selector_b.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			/**
			 * 简历下载记录
			 */
			Dpage = new Page(0, 10, 0);
			// The same reset as case 0, applied to the download list's cursor and adapter before
			// its first page is requested.
			downloadedAdapter.clear();
			list_download_resumes.setVisibility(View.VISIBLE);
			list_resumes.setVisibility(View.GONE);
			tv_title_info.setTextColor(Color.parseColor("#666666"));
			tv_title_company.setTextColor(Color.parseColor("#000000"));
			
			selector_a.setVisibility(View.INVISIBLE);
			selector_b.setVisibility(View.VISIBLE);
			
			DialogUtils.showDialog(mActivity, null);
			manager.getDownloadResume(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), Dpage.pageNo+"", Dpage.pageSize+"", dListener);
			break;
		case 2:
			tv_title_info.setTextColor(Color.parseColor("#666666"));
			tv_title_company.setTextColor(Color.parseColor("#666666"));
			selector_a.setVisibility(View.INVISIBLE);
			selector_b.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Mirrors the fragment's own onResponse and onErrResponse but updates Dpage and
	 * downloadedAdapter.
	 */
	private class DownloadListener implements NListener<BaseData>{

		@Override
		public void onResponse(BaseData response) {
			if (response.errorCode==0) {
				resumeSearchPriceList = response.result.resumeSearchPriceList;
				if (resumeSearchPriceList!=null) {
					// Taking the server's Page gives setDownLoadData the server's totalCount for
					// its last-page check.
					Dpage = response.page;
					setDownLoadData(resumeSearchPriceList);
				}
			}
			mHandler.sendEmptyMessage(1000);
			DialogUtils.dismiss();
		}

		@Override
		public void onErrResponse(VolleyError error) {
			mHandler.sendEmptyMessage(1000);
			DialogUtils.dismiss();
		}
		
	}
	
	private void setDownLoadData(List<EnterpriseResumeListBean> resumeSearchPriceList) {

		// Same integer-division test as setData. For example, totalCount 9 with pageSize 10 gives
		// 0, so a pageNo of 1 hits the "last page" toast and adds nothing.
		if((Dpage.totalCount/Dpage.pageSize)<Dpage.pageNo){
        	ToastMgr.show("已经是最后一页了");
        }else {
        	Dpage.pageNo++;
			downloadedAdapter.add(resumeSearchPriceList);
		}
	}
}
