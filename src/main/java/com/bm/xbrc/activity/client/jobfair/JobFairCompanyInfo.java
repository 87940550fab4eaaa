/*
 * Shows one company at a job fair: a header built from the JobFairPartakeListBean passed in the
 * intent, and below it the company's positions at that fair, fetched by fair id and company id.
 * Each row can book an interview through the adapter's booking callback. That callback asks for
 * confirmation, checks through EnterpriseCentreManger whether the user's resume is complete, and
 * only then sends the booking request. The beans list is shared with the adapter and refilled in
 * place.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.JobFairCompanyListAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.JobFairPartakeListBean;
import com.bm.xbrc.bean.ResJobFairPositionListBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.UserJobFairManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class JobFairCompanyInfo extends BaseActivity implements
		JobFairCompanyListAdapter.BookingTheInterview {

	UserJobFairManager fairManager = new UserJobFairManager();
	EnterpriseCentreManger centreManger;
	JobFairCompanyListAdapter adapter;
	private NavigationBar bar;
	private ListView listView;
	CommonDialog commonDialog;

	private CircleImageView jobfaircompany_head;
	private TextView jobfaircompany_companyname;
	private TextView jobfaircompany_type;
	private TextView jobfaircompany_peoplenum;
	private TextView jobfaircompany_sit;
	String id;
	SharedPreferencesUtil spf;
	private int type = 0;// 0个人登录 1企业登陆
	JobFairPartakeListBean jobFairPartakeListBean;
	List<ResJobFairPositionListBean> beans = new ArrayList<ResJobFairPositionListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobfaircompany_info);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		// Appending an empty string turns a missing extra into the text "null" rather than a null
		// reference.
		id = getIntent().getStringExtra("id") + "";
		// The bean must be present, since this method and init read its fields directly.
		jobFairPartakeListBean = (JobFairPartakeListBean) getIntent()
				.getSerializableExtra("data");
		System.out.println(jobFairPartakeListBean.companyName);
		bar = (NavigationBar) findViewById(R.id.navi);
		listView = (ListView) findViewById(R.id.jobfaircompany_info_list);
		View view = getLayoutInflater().inflate(R.layout.item_jobfaircompany,
				null);
		// The header is added before setAdapter is called in init, which older ListView versions
		// require.
		listView.addHeaderView(view);
		jobfaircompany_head = (CircleImageView) view.findViewById(R.id.jobfaircompany_head);
		jobfaircompany_companyname = (TextView) view.findViewById(R.id.jobfaircompany_companyname);
		jobfaircompany_type = (TextView) view.findViewById(R.id.jobfaircompany_type);
		jobfaircompany_peoplenum = (TextView) view.findViewById(R.id.jobfaircompany_peoplenum);
		jobfaircompany_sit = (TextView) view.findViewById(R.id.jobfaircompany_sit);
	}

	@Override
	public void init() {
		centreManger = new EnterpriseCentreManger();
		spf = new SharedPreferencesUtil(this, "loginedtype");
		// type becomes 1 only when the stored login type is "enterprise"; any other stored value
		// gives 0, and a missing value keeps the default 0.
		if (spf.getStringByKey("type") != null) {
			type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
		}
		bar.setListener();
		bar.setTitle(jobFairPartakeListBean.companyName);
		//图片
		if (jobFairPartakeListBean.companyLogo == null) {
			// Without a logo URL the bundled company image is shown; with one, the same image is
			// the fallback if loading fails, and fit() scales it to the view's measured size.
			Picasso.with(JobFairCompanyInfo.this).load(R.drawable.company)
					.fit().into(jobfaircompany_head);
		} else {
			Picasso.with(JobFairCompanyInfo.this)
					.load(jobFairPartakeListBean.companyLogo)
					.error(R.drawable.company).fit().into(jobfaircompany_head);
		}
		jobfaircompany_companyname.setText(jobFairPartakeListBean.companyName);
		jobfaircompany_type.setText(jobFairPartakeListBean.industryLabel);
		jobfaircompany_peoplenum.setText(jobFairPartakeListBean.emplyeeNumberLabel);
		StringBuffer buffer = new StringBuffer("");
		// Each booth is followed by a space, so booths "A1" and "B2" become "A1 B2 ".
		for(int i=0;i<jobFairPartakeListBean.booths.size();i++){
			buffer.append(jobFairPartakeListBean.booths.get(i)+" ");
		}
		jobfaircompany_sit.setText(buffer.toString());
		// The adapter wraps beans directly, so refilling that list and notifying is enough to
		// redraw.
		adapter = new JobFairCompanyListAdapter(this, beans);
		adapter.setBooking(this);
		listView.setAdapter(adapter);
		loadingDialog.show();
		fairManager.getJobFairJobList(this, id,
				jobFairPartakeListBean.companyId, listener);
		System.out.println("招聘会id"+id);
		System.out.println("企业id"+jobFairPartakeListBean.companyId);
	}

	@Override
	public void addListeners() {

	}

	BaseLogic.NListener<BaseData> listener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData response) {
			loadingDialog.dismiss();
			if (response.errorCode == 0) {
				if (response.result != null) {
					// The list is cleared and refilled rather than replaced, which keeps the
					// adapter's reference valid; a null result leaves the rows untouched.
					beans.clear();
					beans.addAll(response.result.resJobFairPositionList);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastMgr.show(response.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	public int tempPosition;

	// 预约
	@Override
	public void booking(int position) {
		// The position is kept in a field because the confirm dialog and the check request read it
		// later; a second booking started before the first completes overwrites it.
		tempPosition = position;
		commonDialog = new CommonDialog(JobFairCompanyInfo.this, "提示",
				"是否预约?", 2);
		commonDialog.show();
		commonDialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				centreManger.checkInfo(JobFairCompanyInfo.this,
						SharedPreferencesHelper.getInstance(
								JobFairCompanyInfo.this).getSesCode(),
						new BaseLogic.NListener<BaseData>() {

							@Override
							public void onResponse(BaseData response) {
								if (response.errorCode == 0) {
									// Only a complete resume (isPerfect 1) leads to the booking
									// request; loadingDialog is shown here and closed by
									// bookingInterviewListener.
									if (response.result.isPerfect == 1) {
										loadingDialog.show();
										fairManager.bookingTheInterview(
												JobFairCompanyInfo.this,
												SharedPreferencesHelper
														.getInstance(
																JobFairCompanyInfo.this)
														.getSesCode(),
												id,
												beans.get(tempPosition).positionId,
												bookingInterviewListener);
									} else {
										ToastMgr.show("请完善简历");
									}

								} else {
									ToastMgr.show(response.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {

							}
						});

			}
		});

	}

	BaseLogic.NListener<BaseData> bookingInterviewListener =new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData response) {
			loadingDialog.dismiss();
			if (response != null) {
				if (response.errorCode == 0) {
					ToastMgr.show("预约成功");
				} else {
					ToastMgr.show(response.msg);
				}

			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};

}
