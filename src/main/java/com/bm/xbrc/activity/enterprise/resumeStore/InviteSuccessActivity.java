/*
 * Shows a summary of the invited candidate after an invitation has been sent. init reads resumeId
 * from the intent and, with the company session code, requests the resume's base information. The
 * activity is its own listener, so onResponse or onErrResponse handles the reply. An errorCode of
 * 0 with a non-null resResumeBaseInfo is passed to setData to fill the views, and any other code
 * shows a load-failed toast.
 */
package com.bm.xbrc.activity.enterprise.resumeStore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

public class InviteSuccessActivity extends BaseActivity implements View.OnClickListener,
		BaseLogic.NListener<BaseData> {
	private NavigationBar navbar_invite_success;

	private ImageView iv_sex;
	private TextView tv_invate_name;
	private TextView tv_age;
	private TextView tv_job_intent_big;// 求职意向大类
	private TextView tv_job_intent_small;// 求职意向小类
	private TextView tv_contact;
	private TextView tv_email;

	private String resumeId;

	private ResumentMangement resumentMangement;
	private ResResumeBaseInfoBean baseInfoBean;//基本信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite_success);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();

	}

	@Override
	public void findViews() {
		navbar_invite_success = (NavigationBar) findViewById(R.id.navbar_invite_success);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_invate_name = (TextView) findViewById(R.id.tv_invate_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_job_intent_big = (TextView) findViewById(R.id.tv_job_intent_big);
		tv_job_intent_small = (TextView) findViewById(R.id.tv_job_intent_small);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_email = (TextView)findViewById(R.id.tv_email);
	}

	@Override
	public void init() {
		// 获取简历基本信息
		if(getIntent().getStringExtra("resumeId") != null){
			resumeId = getIntent().getStringExtra("resumeId");
			resumentMangement = new ResumentMangement();
			resumentMangement.getResumentInfo(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), resumeId, this);
		}
	}

	@Override
	public void addListeners() {
		// Title and back listener are set here; a tap on the back area reaches onClick as
		// ll_back_operate and closes the screen.
		navbar_invite_success.setTitle("邀请成功");
		navbar_invite_success.setBackListener(this);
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
	public void onResponse(BaseData data) {
		if(data.errorCode == 0){
			baseInfoBean = data.result.resResumeBaseInfo;
			// A null base-info object is skipped, leaving the views unfilled and showing no
			// message.
			if(baseInfoBean != null)
				setData(baseInfoBean);
		}else
			ToastMgr.show("加载失败");
		
	}

	/**
	 * 
	 * 赋值
	 */
	private void setData(ResResumeBaseInfoBean baseInfo){
		// Only the string "1" selects the male icon; any other value, including null, selects the
		// female icon.
		if("1".equals(baseInfo.gender))
			iv_sex.setImageResource(R.drawable.male);
		else
			iv_sex.setImageResource(R.drawable.female);
		tv_invate_name.setText(baseInfo.userName);
		tv_age.setText(baseInfo.age);
		if(baseInfo.wantPositionsLabel != null){
			// Labels are joined with a trailing comma that the substring then drops: {"A","B"}
			// builds "A,B," and shows "A,B". An empty array leaves sb empty, so the view is not
			// touched.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < baseInfo.wantPositionsLabel.length; i++) {
				sb.append(baseInfo.wantPositionsLabel[i]).append(",");
			}
			if(sb.length()>0)
				tv_job_intent_big.setText(sb.substring(0,sb.length()-1));
		}
		tv_job_intent_small.setText(baseInfo.jobLevelLabel);
		tv_contact.setText(baseInfo.mobile);
		tv_email.setText(baseInfo.email);
	}
	
	@Override
	public void onErrResponse(VolleyError error) {
		// The network error's message is used directly as the toast text.
		ToastMgr.show(error.getMessage());	
	}

}
