/*
 * Shows the signed-in user's resume in a pull-to-refresh list and handles the four actions that
 * its adapter reports back through setclick. On every onStart and every pull-down, the fragment
 * fetches the resume with the stored session code. The getResument listener then saves the
 * returned resumeId, builds a fresh adapter and stops the refresh indicator. The job-status
 * choices load once in onCreateView into dictionaryList, and showType later turns them into a
 * bottom dialog of buttons. Setting a status or refreshing the resume sends a request whose
 * success listener fetches the resume again, so the list shows the change.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.DisplayUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.clientadapter.ResumeManagementAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ResumeManagementFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		ResumeManagementAdapter.setOnClick {

	private Activity mActivity;
	/**
	 * Host activity, cast in onCreateView; the cast throws ClassCastException if the activity does
	 * not implement FragmentCallback.
	 */
	private FragmentCallback callback;
	private PullToRefreshListView listView;
	private ResumeManagementAdapter adapter;
	/**
	 * Last resume returned by the server; null until the first successful fetch, and read by
	 * setclick cases 1 and 2.
	 */
	ResResumeBaseInfoBean baseInfoBean;

	/**
	 * Status sheet built by showType; setResumentType dismisses it only after a successful update.
	 */
	private Dialog dialog;
	ResumentMangement mangement = new ResumentMangement();
	/**
	 * Job-status entries; a button's position in showType equals its entry's index here, so a tag
	 * maps straight back to its entry. If the dictionary request fails, the list stays empty and
	 * the sheet holds only the Cancel button.
	 */
	List<DirectoryBean> dictionaryList = new ArrayList<DirectoryBean>();
	/**
	 * Stops the pull-to-refresh indicator; posting it on a new Handler runs it on a later pass of
	 * the current thread's message loop.
	 */
	private Runnable mRefreshCompleted = new Runnable() {
		@Override
		public void run() {
			listView.onRefreshComplete();
		}
	};
	/**
	 * Created in onCreateView; each request shows it and each listener path dismisses it,
	 * including error paths.
	 */
	LoadingDialog loadingDialog;

	private NavigationBar bar;

	// 刷新简历
	BaseLogic.NListener<BaseData> refreshResumentListener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData result) {
			loadingDialog.dismiss();
			// A non-zero code gives no message here; the dialog stays closed and the resume is not
			// reloaded.
			if (result.errorCode == 0) {
				ToastMgr.show("刷新成功");
				loadingDialog.show();
				mangement.getResument(getActivity(), SharedPreferencesHelper
						.getInstance(getActivity()).getSesCode(), getResument);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	// 设置求职状态
	BaseLogic.NListener<BaseData> setResumentType = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData result) {
			loadingDialog.dismiss();
			if (result.errorCode == 0) {
				ToastMgr.show("设置成功");
				loadingDialog.show();
				mangement.getResument(getActivity(), SharedPreferencesHelper
						.getInstance(getActivity()).getSesCode(), getResument);
				// On failure the sheet stays open so the user can pick again, and the server
				// message is shown.
				dialog.dismiss();
			} else {
				ToastMgr.show(result.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	// 获取简历
	BaseLogic.NListener<BaseData> getResument = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData result) {
			loadingDialog.dismiss();
			// Posted on both success and error, so the pull indicator also stops when a fetch
			// fails.
			new Handler().post(mRefreshCompleted);
			if (result.errorCode == 0) {
				baseInfoBean = result.result.resResumeBaseInfo;
				// The id is stored before the adapter exists, so refresh (case 3) and the status
				// buttons read the current resume's id from preferences.
				SharedPreferencesHelper.getInstance(getActivity()).setResumeId(
						baseInfoBean.resumeId);

				// A new adapter is built on each fetch rather than updating the old one, and it is
				// wired back to this fragment for clicks.
				adapter = new ResumeManagementAdapter(getActivity(),
						baseInfoBean);
				adapter.setclick(ResumeManagementFragment.this);
				listView.setAdapter(adapter);
			} else {
				ToastMgr.show(result.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
			new Handler().post(mRefreshCompleted);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		loadingDialog = new LoadingDialog(mActivity);
		loadingDialog.setTitle(null);

		// Errors are ignored, so a failed dictionary load leaves dictionaryList as it was.
		BaseLogic.NListener<BaseData> getDictionaryByTypeIdListener1 = new BaseLogic.NListener<BaseData>() {

			@Override
			public void onResponse(BaseData result) {
				if (result.errorCode == 0) {
					dictionaryList.clear();
					dictionaryList = result.result.dictionaryList;

				}
			}

			@Override
			public void onErrResponse(VolleyError error) {

			}
		};
		mangement.getDirectory(mActivity, "USER_WANT_JOB_STATUS@PERSONAL",
				getDictionaryByTypeIdListener1);
		// The host is cast only after the dictionary request has been sent.
		callback = (FragmentCallback) mActivity;
		return inflater
				.inflate(R.layout.fragment_resumemanagement, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViwes must run first because init and addListeners use bar and listView.
		findViwes(view);
		init();
		addListeners();
	}

	private void addListeners() {
		listView.setOnRefreshListener(this);

	}

	/**
	 * The fetch runs every time the fragment starts, so edits made in NewResumeActivity show on
	 * return.
	 */
	@Override
	public void onStart() {

		loadingDialog.show();
		mangement.getResument(getActivity(), SharedPreferencesHelper
				.getInstance(getActivity()).getSesCode(), getResument);
		super.onStart();
	}

	private void init() {
		bar.setTitle("简历管理");
		bar.showBackButton();
		bar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					// Back passes -2 and "menu" to the host; nothing happens if callback is null.
					callback.getInfoFromFragment(-2, "menu");
				}
			}
		});
	}

	private void findViwes(View v) {
		bar = (NavigationBar) v.findViewById(R.id.navi);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.resumelist);
		// Only pull-down is enabled, so onPullUpToRefresh merely ends the indicator.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		mangement.getResument(getActivity(), SharedPreferencesHelper
				.getInstance(getActivity()).getSesCode(), getResument);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		new Handler().post(mRefreshCompleted);
	}

	// 设置求职状态 编辑简历 简历信息 刷新简历
	@Override
	public void setclick(int type, int position) {
		// Type 0 opens the status sheet, 1 edits the resume, 2 shows resume info, and 3 refreshes
		// the resume; other values do nothing.
		switch (type) {
		
		case 0:
			showType();
			break;
		case 1:
			Intent intent=new Intent(getActivity(), NewResumeActivity.class);
			// Clicks come only from an adapter built around a fetched resume, so baseInfoBean is
			// set by then.
			intent.putExtra("resument", baseInfoBean);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent(getActivity(), ResumeInfo.class);
			intent2.putExtra("resumeId", baseInfoBean.resumeId);
			startActivity(intent2);
			break;
		case 3:
			// The resume is reloaded once the refresh has succeeded, so the new time shows.
			mangement.RefreshResument(getActivity(), SharedPreferencesHelper
					.getInstance(mActivity).getSesCode(),
					SharedPreferencesHelper.getInstance(getActivity())
							.getResumeId(), refreshResumentListener);
			loadingDialog.show();
			break;


		}

	}

	private void showType() {
		View contentView = mActivity.getLayoutInflater().inflate(
				R.layout.dialog, null);
		LinearLayout line_parent = (LinearLayout) contentView
				.findViewById(R.id.ll_resument_dialogparent);

		List<Button> tempList = new ArrayList<Button>();

		// Each entry adds a text button followed by a 1-unit grey divider line.
		for (int i = 0; i < dictionaryList.size(); i++) {
			Button btnStatus = new Button(mActivity);
			btnStatus.setText(dictionaryList.get(i).value);
			btnStatus.setTextColor(getResources().getColor(R.color.main_color));
			btnStatus.setBackgroundResource(0);
			btnStatus.setGravity(Gravity.CENTER);
			btnStatus.setMinHeight(DisplayUtil.px2dip(mActivity, 35));
			View line = new View(mActivity);
			line.setBackgroundColor(Color.parseColor("#CCCCCC"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.px2dip(mActivity, 1));
			line.setLayoutParams(lp);

			line_parent.addView(btnStatus);
			line_parent.addView(line);
			tempList.add(btnStatus);
		}

		Button btnCancel = new Button(mActivity);
		btnCancel.setText("取消");
		btnCancel
				.setTextColor(getResources().getColor(R.color.text_color));
		btnCancel.setBackgroundResource(0);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setMinHeight(DisplayUtil.px2dip(mActivity, 35));
		line_parent.addView(btnCancel);
	

		tempList.add(btnCancel);
		// Every button except the last is tagged with its index and sends that entry's key as a
		// string; the last is Cancel. Example: with 3 statuses, indices 0 to 2 send
		// dictionaryList.get(0..2).key, and index 3 only closes the dialog.
		for (int i = 0; i < tempList.size(); i++) {
			if (i != tempList.size() - 1) {
				tempList.get(i).setTag(i);
				tempList.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadingDialog.show();
						mangement.setResumentType(
								getActivity(),
								SharedPreferencesHelper.getInstance(
										getActivity()).getSesCode(),
								SharedPreferencesHelper.getInstance(
										getActivity()).getResumeId(),
								""
										+ dictionaryList.get(Integer
												.parseInt(v.getTag() + "")).key,
								setResumentType);

					}
				});
			} else {
				tempList.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
			}
		}

		// A new dialog is built on each call, so the buttons always match the current
		// dictionaryList.
		dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The window is placed at x 0 and y equal to the display height in pixels; where that
		// lands depends on the gravity set by the dialog style.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
