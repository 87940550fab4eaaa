/*
 * Shows the details of one interview invitation the company sent and lets the user open the
 * invited person's resume. onCreate binds the views, init reads the "interviewId" extra and
 * requests the details with the company session code, and onResponse stores the returned bean and
 * fills the text views through setData. The stored bean is shared with onClick, which can open
 * ResumeInfo only after a successful response has set it. The loading dialog shown before the
 * request is closed in both the success and the error callback.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.InterviewDetailsBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

/**
 * 企业发起的面试详情
 */
public class InterviewSentDetailsActivity extends BaseActivity implements View.OnClickListener,
		BaseLogic.NListener<BaseData> {
	/**
	 * Taken from the "interviewId" intent extra; without it no request is made.
	 */
	private String interviewId;
	private EnterpriseCentreManger manager;

	private NavigationBar navbar_interview_details;
	private TextView tv_interview_position, tv_interview_address, tv_interview_time, tv_contact_person,
			tv_contact_phone, tv_invate_time, tv_des, tv_resume_name, tv_resume_sex,
			tv_job_intent, tv_resume_age, tv_person_phone, tv_email;
	private Button btn_look_resume;
	/**
	 * Stays null until a response with errorCode 0 carries interview details; onClick checks it
	 * before opening the resume.
	 */
	private InterviewDetailsBean interviewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_interview_sent_details);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_interview_details = (NavigationBar) findViewById(R.id.navbar_interview_details);
		btn_look_resume = (Button) findViewById(R.id.btn_look_resume);
		tv_interview_position = (TextView) findViewById(R.id.tv_interview_position);
		tv_interview_address = (TextView) findViewById(R.id.tv_interview_address);
		tv_interview_time = (TextView) findViewById(R.id.tv_interview_time);
		tv_contact_person = (TextView) findViewById(R.id.tv_contact_person);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_invate_time = (TextView) findViewById(R.id.tv_invate_time);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_resume_name = (TextView) findViewById(R.id.tv_resume_name);
		tv_resume_sex = (TextView) findViewById(R.id.tv_resume_sex);
		tv_resume_age = (TextView) findViewById(R.id.tv_resume_age);
		tv_job_intent = (TextView) findViewById(R.id.tv_job_intent);
		tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
	}

	@Override
	public void init() {
		manager = new EnterpriseCentreManger();
		// When the extra is missing, only a toast appears: the loading dialog never opens, no
		// request is sent, and every field keeps its layout text.
		if (getIntent().getStringExtra("interviewId") != null) {
			interviewId = getIntent().getStringExtra("interviewId");
			if (interviewId != null) {
				// Shown here and closed in onResponse or onErrResponse, so each request path must
				// end in one of those callbacks.
				loadingDialog.show();
				manager.getInterviewDetails(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
						interviewId, this);
			}
		} else {
			ToastMgr.show("加载失败");
		}

	}

	@Override
	public void addListeners() {
		navbar_interview_details.setTitle("面试邀请");
		// Taps on the back area reach onClick, which matches them by R.id.ll_back_operate.
		navbar_interview_details.setBackListener(this);
		btn_look_resume.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look_resume:
			if (interviewInfo != null) {
				Intent it = new Intent(this, ResumeInfo.class);
				// Passes the fixed InType value 1 together with the resume id from the loaded
				// details.
				it.putExtra("InType", 1);
				it.putExtra("resumeId", interviewInfo.resumeId);
				startActivity(it);
			} else {
				ToastMgr.show("加载出错");
			}
			break;

		case R.id.ll_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(BaseData data) {
		// Only errorCode 0 updates the screen; any other code leaves the fields and interviewInfo
		// untouched but still closes the dialog.
		if (data.errorCode == 0) {
			interviewInfo = data.result.interviewInfo;
			if (interviewInfo != null)
				setData(interviewInfo);
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		// A network failure only closes the dialog, so a later tap on the resume button shows the
		// load-error toast.
		loadingDialog.dismiss();
	}

	private void setData(InterviewDetailsBean interviewInfo) {
		tv_interview_position.setText(interviewInfo.positionName);
		tv_interview_address.setText(interviewInfo.interviewAddress);
		tv_interview_time.setText(interviewInfo.interviewTime);
		tv_contact_person.setText(interviewInfo.contactPersonName);
		tv_contact_phone.setText(interviewInfo.contactPersonMobile);
		tv_invate_time.setText(interviewInfo.sendTime);
		tv_resume_name.setText(interviewInfo.personName);
		tv_resume_sex.setText(interviewInfo.sex);
		tv_job_intent.setText(interviewInfo.jobIntention);
		tv_resume_age.setText(interviewInfo.age);
		tv_person_phone.setText(interviewInfo.personMobile);
		tv_email.setText(interviewInfo.email);
		// The description is parsed as HTML so its markup is rendered as formatting instead of
		// appearing as raw tags.
		tv_des.setText(Html.fromHtml(interviewInfo.content));
	}

}
