package com.bm.xbrc.activity.enterprise.jobfair;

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
import com.baidu.mapapi.model.LatLng;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseJobFairAdapter;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.JobFairInfoListBean;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.UserJobFairManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists job fairs with pull-down reload. Booking and map actions come back from the adapter
 * through the two interfaces.
 */
public class EnterpriseJobFairFragment extends Fragment implements EnterpriseJobFairAdapter.BoothBooking,EnterpriseJobFairAdapter.ToMark{
	private EnterpriseJobFairAdapter adapter;
	private PullToRefreshListView listView;
	private NavigationBar bar;
	private FragmentCallback callback;
	private List<JobFairInfoListBean> beans=new ArrayList<JobFairInfoListBean>();
	private UserJobFairManager fairManager;
	private LoadingDialog dialog;
	private Activity mActivity;
	// 刷新完成
	private Runnable mRefreshCompleted = new Runnable() {

		@Override
		public void run() {
			listView.onRefreshComplete();
		}
	};
	private ClientCentreManager CentreManager;
	/**
	 * what 998 carries the unread message count as a String for the navigation bar.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 998:
				bar.setMsgCount((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		dialog= new LoadingDialog(mActivity);
		dialog.setTitle(null);
		// The hosting activity must implement FragmentCallback, or this cast throws.
		callback = (FragmentCallback) mActivity;
		return inflater.inflate(R.layout.fragment_enterprisejobfair, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListener();
	}
	
	
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),EnterpriseJobFairInfo.class);
				// The item is read through the parent's adapter, so the position matches whatever
				// that adapter holds, including any header rows.
				intent.putExtra("id", ((JobFairInfoListBean)parent.getAdapter().getItem(position)).fairId);
				System.out.println("id+招聘会列表"+((JobFairInfoListBean)parent.getAdapter().getItem(position)).fairId);
				startActivity(intent);
			}
		});
	}

	private void init() {
			fairManager = new UserJobFairManager();
			dialog.show();
			fairManager.GetJobFairList(getActivity(), getJobFairList);
			
		// The list request is sent before the adapter exists, so the response checks adapter for
		// null.
		adapter = new EnterpriseJobFairAdapter(getActivity(),beans);
		adapter.serToMark(this);
		adapter.setBoothBooking(this);
		listView.setAdapter(adapter);
	}

	private void findViews(View view) {
		bar=(NavigationBar)view.findViewById(R.id.navi);
		bar.setTitle("招聘会");
		
		bar.showMyBooth(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MyBoothActivity.class));
			}
		});
		bar.showBackButton();
		bar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback!=null) {
					callback.getInfoFromFragment(-2, "menu");
				}
			}
		});
		listView=(PullToRefreshListView)view.findViewById(R.id.enterprisejobfair_list);
		listView.setOnRefreshListener(onRefresh);
		// Needs mActivity, which onCreateView sets before the views are found.
		setMsgCount();
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			dialog.show();
			fairManager.GetJobFairList(getActivity(), getJobFairList);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	BaseLogic.NListener<BaseData> getJobFairList = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData t) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			new Handler().post(mRefreshCompleted);
			// A null result leaves the list as it was and shows no message.
			if (t.result!=null) {
				if (t.errorCode==0) {
					// An empty list from the server keeps the previous fairs on screen.
					if (t.result.jobFairInfoList.size()>0) {
						beans.clear();
						beans.addAll(t.result.jobFairInfoList);
					}
				}else {
					ToastMgr.show(t.msg);
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					System.out.println("adapter非空");
				}
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			new Handler().post(mRefreshCompleted);
			if (dialog!=null) {
				dialog.dismiss();
			}
		}
	};

	private void setMsgCount() {
		String sesCode = SharedPreferencesHelper.getInstance(mActivity)
				.getCompanySesCode();
		CentreManager = new ClientCentreManager();
		CentreManager.getMessageCount(mActivity, sesCode,
				new BaseLogic.NListener<BaseData>() {
					@Override
					public void onResponse(BaseData t) {
						if (t.errorCode == 0) {
							Message msg = Message.obtain();
							msg.what = 998;
							msg.obj = t.result.resMessage.newCount;
							mHandler.sendMessage(msg);
						} else {
							ToastMgr.show("获取失败");
						}

					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});
	}

	@Override
	public void tomark(int position) {
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putExtra("inType", 1);
		// latitude and longitude are parsed from strings. A non-numeric value throws
		// NumberFormatException. The point is stored app-wide for the result screen, which gets an
		// empty list and inType 1.
		App.getInstance().setMylatLng(new LatLng(Double.parseDouble(beans.get(position).latitude), Double.parseDouble(beans.get(position).longitude)));
		ArrayList<PositionSearchBean> arrayList = new ArrayList<PositionSearchBean>();
		intent.putExtra("list", arrayList);
		startActivity(intent);
	}

	@Override
	public void boothbooking(int position) {
		// Company status "1" blocks booking and only shows the notice. Other statuses open the
		// fair info with from = 1.
		if (SharedPreferencesHelper.getInstance(mActivity).getCompanyStatus().equals("1")) {
			final CommonDialog customDialog = new CommonDialog(mActivity, "提示", "企业审核未通过,不能预订展位,请前去完善资料", 2);
			customDialog.show();
			customDialog.setPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
		}else {
			Intent intent = new Intent(getActivity(),EnterpriseJobFairInfo.class);
			intent.putExtra("from", 1);
			intent.putExtra("id",  beans.get(position).fairId);
			startActivity(intent);
		}		
	}
}
