/*
 * Shows the details of one job position and lets a job seeker apply for it, bookmark it, report it
 * or share it. onCreateView keeps the host activity and the arguments. onViewCreated then binds
 * views and reads the arguments, requests the details and wires the click handlers, in that order.
 * The fragment is the listener for the detail response, which stores resPosition, fills the views
 * and records the position in the recent-views list kept in shared preferences. One onClick serves
 * both the fragment's own buttons and the share dialog's platform buttons, and it rebuilds the
 * share content from resPosition on every click.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.xbrc.R;
import com.bm.xbrc.ThirdPlatform.OneKeyShareUtils;
import com.bm.xbrc.activity.adapter.clientadapter.LightPointsGridViewAdapter;
import com.bm.xbrc.activity.client.resumemangement.NewResumeActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.PositionDetailsBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.RecentRecordQueue;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.StringUtils;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.ShareDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the NListener only for the position-detail request; the resume check, apply, bookmark
 * and report requests each use their own anonymous listener.
 */
public class JobDetailsFragment extends Fragment implements OnClickListener, NListener<BaseData> {
	/** 岗位描述 **/
	private TextView tv_position_des;
	/** 刷新时间 **/
	private TextView tv_job_time;
	/** 岗位名字，招聘人数 **/
	private TextView tv_job_name, tv_job_counts;
	/** 公司名字 **/
	private TextView tv_company_name;
	/** 请求的性别 **/
	private TextView tv_request_sex;
	/** 请求的年龄 **/
	private TextView tv_request_age;
	/** 公司位置 **/
	private TextView tv_company_location;
	/** 学历要求 **/
	private TextView tv_min_edu;
	/** 岗位类型 **/
	private TextView tv_workTypeLabel;
	/** 每月薪水 **/
	private TextView tv_salary;
	/** 工作经验 **/
	private TextView tv_work_exp;
	/** 浏览次数 **/
	private TextView tv_browser_times;
	/** 投递次数 **/
	private TextView tv_delivery_times;
	/** 职位大类 **/
	private TextView tv_job_categories;
	/** 职位小类 **/
	private TextView tv_specialized_subject;
	/** 岗位职责 **/
	private TextView tv_position_duty;
	private Activity mActivity;
	/** 亮点的GridView **/
	private NoScrollingGridView gv_job_highlights;
	private ImageView iv_share, iv_collect, iv_worning;
	/** 申请岗位 **/
	private TextView tv_apply_job;
	/**
	 * Read in onCreateView and may be null; in that case positionId and companyId stay null and
	 * isEnterprise stays 0.
	 */
	Bundle arguments;
	private String positionId, companyId;
	private CommonDialog commonDialog;
	/** 举报内容 **/
	private String report;
	private ClientCentreManager manager;
	/**
	 * Set only by a successful detail response, so until then onClick skips setting the share
	 * text.
	 */
	private PositionDetailsBean resPosition;

	int from;
	/** 分享常用的一些对象 **/
	private OneKeyShareUtils share;
	/**
	 * Created along with the fragment and handed to OneKeyShareUtils in addListeners.
	 */
	private Handler handler = new Handler();
	// 亮点的父layout
	private LinearLayout ll_light_points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		/** 得到当前的Fragment的参数 **/
		arguments = getArguments();
		return inflater.inflate(R.layout.fragment_search_job_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: findViews must fill positionId and isEnterprise before init uses them,
		// and setEnterprise inside init needs the views already bound.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	private void findViews(View view) {
		gv_job_highlights = (NoScrollingGridView) view.findViewById(R.id.gv_job_highlights);
		tv_apply_job = (TextView) view.findViewById(R.id.tv_apply_job);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
		iv_worning = (ImageView) view.findViewById(R.id.iv_worning);
		tv_job_time = (TextView) view.findViewById(R.id.tv_job_time);
		lin_job_info = (LinearLayout) view.findViewById(R.id.lin_job_info);
		ll_light_points = (LinearLayout) view.findViewById(R.id.ll_light_points);
		tv_job_name = (TextView) view.findViewById(R.id.tv_job_name);
		tv_job_counts = (TextView) view.findViewById(R.id.tv_job_counts);
		tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
		tv_request_sex = (TextView) view.findViewById(R.id.tv_request_sex);
		tv_request_age = (TextView) view.findViewById(R.id.tv_request_age);
		tv_company_location = (TextView) view.findViewById(R.id.tv_company_location);
		tv_min_edu = (TextView) view.findViewById(R.id.tv_min_edu);
		tv_workTypeLabel = (TextView) view.findViewById(R.id.tv_workTypeLabel);
		tv_salary = (TextView) view.findViewById(R.id.tv_salary);
		tv_work_exp = (TextView) view.findViewById(R.id.tv_work_exp);
		tv_browser_times = (TextView) view.findViewById(R.id.tv_browser_times);
		tv_delivery_times = (TextView) view.findViewById(R.id.tv_delivery_times);
		tv_job_categories = (TextView) view.findViewById(R.id.tv_job_categories);
		tv_specialized_subject = (TextView) view.findViewById(R.id.tv_specialized_subject);
		// 岗位描述专用的LinearLayout
		ll_postion_des = (LinearLayout) view.findViewById(R.id.ll_postion_des);
		tv_position_des = (TextView) view.findViewById(R.id.tv_position_des);
		tv_position_duty = (TextView) view.findViewById(R.id.tv_position_duty);
		// from为1时隐藏刷新时间、公司信息和亮点
		if (arguments != null) {
			// Hiding is one-way: setData may set ll_light_points to GONE again but never makes any
			// of these views visible, so an argument of 1 keeps them hidden after the data loads.
			if (arguments.getInt("from", 0) == 1) {
				tv_job_time.setVisibility(View.GONE);
				lin_job_info.setVisibility(View.GONE);
				ll_light_points.setVisibility(View.GONE);
			}
			if (arguments.getString("positionId") != null) {
				positionId = arguments.getString("positionId");
				System.out.println(positionId + "hhhhhhhhh");
			}
			if (arguments.getString("companyId") != null) {
				companyId = arguments.getString("companyId");
				System.out.println(companyId + "hhhhhhhh");
			}
			// Any value other than 1, including the default 0 when the key is absent, keeps the
			// apply, bookmark and report controls.
			isEnterprise = arguments.getInt("isEnterprise", 0);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		manager = new ClientCentreManager();
		// The request is asynchronous and its outcome arrives in this fragment's onResponse or
		// onErrResponse; positionId is null here if the argument was missing.
		manager.getPositionDetails(mActivity, positionId, this);
		if (isEnterprise == 1) {
			setEnterprise();
		}
	}

	/**
	 * Declared after its use, which Java allows; findViews assigns it before init reads it.
	 */
	private int isEnterprise = 0;

	/**
	 * 企业端查看时隐藏申请、收藏和举报，只保留分享
	 */
	private void setEnterprise() {
		tv_apply_job.setVisibility(View.GONE);
		iv_collect.setVisibility(View.GONE);
		iv_worning.setVisibility(View.GONE);
		LayoutParams params = iv_share.getLayoutParams();
		// LayoutParams heights are in raw pixels, so this value does not scale with screen
		// density.
		params.height = 60;
		iv_share.setLayoutParams(params);
	}

	private void addListeners() {
		tv_apply_job.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_worning.setOnClickListener(this);
		// 分享的工具类
		share = new OneKeyShareUtils(mActivity, handler);
		// 设置分享的回调函数
		share.setCallBack(new MyShareCallBack());
	}

	/**
	 * 申请岗位
	 */
	private void goInto() {
		applicationJob();
	}

	/**
	 * The dialog is built once and reused, but a new positive listener replaces the old one on
	 * each call. Confirming opens NewResumeActivity and closes the dialog.
	 */
	public void showUpdateDialog() {
		if (commonDialog == null) {
			commonDialog = new CommonDialog(mActivity, "提示", "您没有完善个人简历，请先完善个人简历", 2);
		}
		commonDialog.show();
		commonDialog.setPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, NewResumeActivity.class);
				startActivity(it);
				commonDialog.dismiss();
			}
		});

	}

	ShareDialog shareDialog;
	/** 公司信息 **/
	private LinearLayout lin_job_info;
	/** 岗位描述 **/
	private LinearLayout ll_postion_des;

	/**
	 * The share text is set on every click, not only on share clicks, and only once details have
	 * loaded. The authKey in the link is the md5 of a fixed prefix joined to the current day as an
	 * eight-digit yyyyMMdd string, so the key changes each day.
	 */
	@Override
	public void onClick(View v) {
		// 日期格式化
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		// 设置分享内容
		if (resPosition != null) {
			share.setText(resPosition.positionName + "-精彩生活从这里开始，高薪职位任你选",
					resPosition.positionName + "-精彩生活从这里开始，高薪职位任你选", "http://www.jobsite.example/icon.png",
					"http://wx.jobsite.example/mobile/My/JobDetails.htm?positionId=" + resPosition.positionId + "&companyId="
							+ companyId + "&authKey=" + StringUtils.md5("AUTH_KEY_SALT" + sf.format(new Date(System.currentTimeMillis()))));
			Log.i("JobDetails",
					"url:http://wx.jobsite.example/mobile/My/JobDetails.htm?positionId=" + resPosition.positionId + "&companyId="
							+ companyId);
		}
		switch (v.getId()) {
		case R.id.iv_share:
			// A new ShareDialog is made on each share click. Because this fragment is its
			// listener, the dialog's platform buttons come back here to the tv_share_* cases,
			// which close the shareDialog stored in this field.
			shareDialog = new ShareDialog(mActivity);
			shareDialog.show();
			shareDialog.setListener(this);
			break;
		// 申请岗位
		case R.id.tv_apply_job:
			EnterpriseCentreManger eManager = new EnterpriseCentreManger();
			// The resume-completeness check runs first. Only errorCode 0 leads to any action:
			// isPerfect 1 applies, and any other value prompts the user to finish the resume.
			// Other error codes and network errors are ignored without feedback.
			eManager.checkInfo(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(),
					new NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							if (data.errorCode == 0) {
								if (data.result.isPerfect == 1) {
									goInto();
								} else {
									showUpdateDialog();
								}
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {

						}
					});

			break;
		// 收藏
		case R.id.iv_collect:
			// Bookmarks positionId for the current session and shows the server's message on any
			// nonzero errorCode.
			manager.getPositionCollect(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(),
					positionId, new NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							if (data.errorCode == 0)
								ToastMgr.show("收藏成功");
							else
								ToastMgr.show(data.msg);
						}

						@Override
						public void onErrResponse(VolleyError error) {
							ToastMgr.show(error.getMessage());
						}
					});

			break;
		// 举报岗位信息
		case R.id.iv_worning:
			// The report dialog wraps an inflated edit box. Confirming sends only non-empty
			// trimmed text and closes the dialog without waiting for the reply; empty input keeps
			// the dialog open and shows a toast.
			final LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.report_dialog_content, null);
			final EditText edit_report = (EditText) ll.findViewById(R.id.edit_content);
			final CommonDialog dialog = new CommonDialog(mActivity, "确认举报么？", 1, ll);
			dialog.show();
			dialog.setPositiveListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 举报内容
					report = edit_report.getText().toString().trim();
					if (report != null && report.length() > 0) {
						manager.getPositionReport(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(),
								positionId, report, new NListener<BaseData>() {

									@Override
									public void onResponse(BaseData data) {
										if (data.errorCode == 0)
											ToastMgr.show("举报成功");
										else
											ToastMgr.show(data.msg);
									}

									@Override
									public void onErrResponse(VolleyError error) {
										ToastMgr.show(error.getMessage());
									}
								});
						dialog.dismiss();
					} else
						ToastMgr.show("请输入举报信息");
				}
			});
			break;
		// 分享到微信
		case R.id.tv_share_tx:
			// Each platform case works the same way: show a toast, pass the platform name to
			// share.showShare, then close the share dialog. Completion, cancel and error are
			// reported only to MyShareCallBack.
			ToastMgr.show("正在分享到微信");
			// 执行图文分享
			share.showShare(true, Wechat.NAME, false);
			shareDialog.dismiss();
			break;
		// 分享到QQ
		case R.id.tv_share_qq:
			ToastMgr.show("正在分享到qq");
			// 执行图文分享
			share.showShare(true, QQ.NAME, false);
			shareDialog.dismiss();
			break;
		// 分享到微博
		case R.id.tv_share_weibo:
			ToastMgr.show("正在分享到微博");
			// 执行图文分享
			share.showShare(true, SinaWeibo.NAME, false);
			shareDialog.dismiss();
			break;
		// 分享到朋友圈
		case R.id.tv_share_friend:
			ToastMgr.show("正在分享到朋友圈");
			// 执行图文分享
			share.showShare(true, WechatMoments.NAME, false);
			shareDialog.dismiss();
			break;
		// 分享到QQ空间
		case R.id.tv_share_Qzone:
			ToastMgr.show("正在分享到QQ空间");
			// 执行图文分享
			share.showShare(true, QZone.NAME, false);
			shareDialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseData data) {
		// A nonzero errorCode is dropped silently. A null resPosition is still stored, which later
		// keeps onClick from setting share text.
		if (data.errorCode == 0) {
			resPosition = data.result.resPosition;
			if (resPosition != null) {
				setData(resPosition);
			}
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
	}

	/**
	 * 显示岗位详情
	 * 
	 * @param position
	 */
	private void setData(final PositionDetailsBean position) {
		// The recent-views list is updated on every successful load, before any view is filled.
		setRecent(position);
		tv_job_name.setText(position.positionName);
		// An empty or null headCount shows "(人数不限)"; a headCount of "5" shows "(5人)".
		if (position.headCount == null || position.headCount.length() == 0)
			tv_job_counts.setText("(人数不限)");
		else
			tv_job_counts.setText("(" + position.headCount + "人)");
		tv_job_time.setText(position.refreshTime);
		tv_company_name.setText(position.companyName);
		tv_request_sex.setText(position.genderLabel);
		tv_request_age.setText(position.age);
		tv_company_location.setText(position.locationName);
		if (position.educationLevelLabel == null || position.educationLevelLabel.length() == 0) {
			tv_min_edu.setText("不限");
		} else
			tv_min_edu.setText(position.educationLevelLabel);
		if (position.workTypeLabel == null || position.workTypeLabel.length() == 0) {
			tv_workTypeLabel.setText("不限");
		} else
			tv_workTypeLabel.setText(position.workTypeLabel);
		tv_work_exp.setText(position.workExprienceLabel);
		tv_job_categories.setText(position.positionTypeBigName);
		tv_specialized_subject.setText(position.positionTypeSmallName);
		// The duty text is rendered as HTML; when it is empty, the whole ll_postion_des block is
		// hidden.
		if (position.duty == null || position.duty.length() <= 0)
			ll_postion_des.setVisibility(View.GONE);
		else
			tv_position_duty.setText(Html.fromHtml(position.duty));
		tv_delivery_times.setText(position.deliverCount);
		// When viewCount is empty, the view keeps the text it already had from the layout.
		if (position.viewCount != null && position.viewCount.length() != 0)
			tv_browser_times.setText(position.viewCount);
		// With no highlights the section is hidden; otherwise the grid gets an adapter over the
		// highlights array.
		if (position == null || position.highlights == null || position.highlights.length <= 0)
			ll_light_points.setVisibility(View.GONE);
		else {
			LightPointsGridViewAdapter lightsAdapter = new LightPointsGridViewAdapter(mActivity, position.highlights);
			gv_job_highlights.setAdapter(lightsAdapter);
		}
		tv_position_des.setText(Html.fromHtml(position.desc));
		// A salary of zero or less shows "面议"; a positive salary is shown with "/每月" appended.
		if (position.salary <= 0)
			tv_salary.setText("面议");
		else
			tv_salary.setText(position.salary + "/每月");
	}

	/**
	 * Reads the stored JSON list of recent positions, loads it into a RecentRecordQueue
	 * constructed with 3, adds this position, and writes the queue back as JSON.
	 */
	private void setRecent(PositionDetailsBean position) {
		Gson gson = new Gson();
		SharedPreferencesHelper spf = SharedPreferencesHelper.getInstance(mActivity);
		// Gson is given the raw List.class, so each element comes back as Gson's own map type; the
		// result is null when nothing has been stored yet.
		List<Map<String, String>> recentList = gson.fromJson(spf.getUserRecentRecord(), List.class);
		RecentRecordQueue<Map<String, String>> recent = new RecentRecordQueue<Map<String, String>>(3);
		if (recentList == null)
			recentList = new LinkedList<Map<String, String>>();
		if (recentList.size() > 0)
			recent.addAll(recentList);
		Map<String, String> map = new HashMap<String, String>();
		// Each entry is a one-key map from "positionId,companyId" to the position name. companyId
		// comes from the fragment arguments rather than the bean, so a missing argument produces
		// "id,null".
		map.put(position.positionId + "," + companyId, position.positionName);
		recent.add(map);
		spf.setUserRecentRecord(gson.toJson(recent));
	}

	/**
	 * 申请岗位
	 */
	private void applicationJob() {
		// The loading dialog opens before the request and is closed in both the success and the
		// error callback.
		DialogUtils.showDialog(mActivity, null);
		ClientSearchManager cManager = new ClientSearchManager();
		cManager.getPositionApplication(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(), positionId,
				new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						// The server message is logged before errorCode is checked.
						Log.i("JobDetails", data.msg);
						if (data.errorCode == 0)
							ToastMgr.show("申请成功");
						else
							ToastMgr.show(data.msg);
						DialogUtils.dismiss();
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
						DialogUtils.dismiss();
					}
				});
	}

	/**
	 * Only logs the share outcome; the user gets no on-screen feedback after the platform's own
	 * screen closes.
	 */
	private class MyShareCallBack implements PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			Log.i("JobDetails", "cancel");
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			Log.i("JobDetails", "分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Log.i("JobDetails", "error");
		}
	}
}
