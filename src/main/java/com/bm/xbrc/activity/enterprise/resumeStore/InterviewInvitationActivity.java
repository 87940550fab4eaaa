/*
 * Collects the details of an interview invitation for one resume and sends them. The job is picked
 * in JobCategoryActivity and comes back through onActivityResult. The address and time screens are
 * opened for a result, but their values are filled in by onEvent from EventBus beans tagged
 * "interviewAddress" and "interviewTime". When the confirm button is tapped, the note is read and
 * check() verifies the address, time and positionId. Only then is invitedPerson called, and an
 * errorCode of 0 opens InviteSuccessActivity with the same resumeId.
 */
package com.bm.xbrc.activity.enterprise.resumeStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.client.jobsearch.JobCategoryActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.SelectInfoActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class InterviewInvitationActivity extends BaseActivity implements View.OnClickListener {
	private NavigationBar navbar_en_interview;
	private RelativeLayout rl_interview_job;// 选择职位
	private RelativeLayout rl_interview_address;// 面试地址
	private RelativeLayout rl_interview_time;// 面试时间
	private Button btn_confirm_invite;// 确认邀请
	private TextView tv_job_categories;
	private TextView tv_interview_address;
	private TextView tv_interview_time;
	private EditText et_interview_des;

	private String person;
	private String positionId;
	private String address;
	private String time;
	private String resumeId;
	private String content;

	/**
	 * Labels of the required fields that the last check() found empty, shown in the toast; as a
	 * HashSet, their order in the message is not fixed.
	 */
	private Set<String> infoSet = new HashSet<String>();

	private String phone;

	private EnterpriseCentreManger manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_en_interview_invitation);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_en_interview = (NavigationBar) findViewById(R.id.navbar_en_interview);
		navbar_en_interview.setTitle("邀请面试");
		navbar_en_interview.setBackListener(this);

		btn_confirm_invite = (Button) findViewById(R.id.btn_confirm_invite);
		rl_interview_job = (RelativeLayout) findViewById(R.id.rl_interview_job);
		rl_interview_address = (RelativeLayout) findViewById(R.id.rl_interview_address);
		rl_interview_time = (RelativeLayout) findViewById(R.id.rl_interview_time);
		tv_job_categories = (TextView) findViewById(R.id.tv_job_categories);
		tv_interview_address = (TextView) findViewById(R.id.tv_interview_address);
		tv_interview_time = (TextView) findViewById(R.id.tv_interview_time);
		et_interview_des = (EditText) findViewById(R.id.et_interview_des);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void init() {
		// Registered here and unregistered in onDestroy, so onEvent only receives events while
		// this activity exists.
		EventBus.getDefault().register(this);
		manager = new EnterpriseCentreManger();
		// resumeId comes from the launching intent; when it is null or empty only a toast is shown
		// and the screen stays open.
		resumeId = getIntent().getStringExtra("resumeId");
		if (resumeId == null || resumeId.length() == 0) {
			ToastMgr.show("加载失败");
		}
	}

	@Override
	public void addListeners() {
		btn_confirm_invite.setOnClickListener(this);
		rl_interview_job.setOnClickListener(this);
		rl_interview_address.setOnClickListener(this);
		rl_interview_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.rl_interview_job: // 职位选择
			it = new Intent(this, JobCategoryActivity.class);
			it.putExtra("type", 5);
			startActivityForResult(it, 505);
			break;
		case R.id.rl_interview_address: // 面试地址
			it = new Intent(this, SelectInfoActivity.class);
			it.putExtra("InType", 12);
			startActivityForResult(it, 506);
			break;
		case R.id.rl_interview_time: // 面试时间
			it = new Intent(this, SelectInfoActivity.class);
			it.putExtra("InType", 13);
			startActivityForResult(it, 507);
			break;
		case R.id.btn_confirm_invite: // 确认邀请
			// The note is read right before sending so later edits are included; it is optional
			// and check() does not test it.
			setInfo();
			if (check()) {
				// The company session code from preferences and every collected field go into one
				// request, and the anonymous listener handles the reply.
				manager.invitedPerson(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
						resumeId, positionId, time, address, content, new BaseLogic.NListener<BaseData>() {

							@Override
							public void onResponse(BaseData data) {
								// Only errorCode 0 moves on to the success screen; any other code
								// leaves the form as it is.
								if (data.errorCode == 0) {
									Intent it = new Intent(InterviewInvitationActivity.this, InviteSuccessActivity.class);
									it.putExtra("resumeId", resumeId);
									startActivity(it);
								}

							}

							@Override
							public void onErrResponse(VolleyError error) {
							}
						});
			} else
				ToastMgr.show("请输入：" + infoSet.toString());
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验数据
	 */
	private boolean check() {
		// Every field is tested instead of stopping at the first miss, so one toast can name all
		// missing fields.
		boolean flag = true;
		// Cleared first so labels from an earlier failed attempt do not remain once the user has
		// filled those fields.
		infoSet.clear();
		if (Tools.isNull(address)) {
			flag = false;
			infoSet.add("地址");
		}
		if (Tools.isNull(time)) {
			flag = false;
			infoSet.add("面试时间");
		}
		if (Tools.isNull(positionId)) {
			flag = false;
			infoSet.add("选择职位");
		}
		return flag;
	}

	private void setInfo() {
		content = et_interview_des.getText().toString().trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode: for 506 the picked job's label and id are read from the "str"
		// and "id" extras, and positionId is the value check() tests.
		switch (resultCode) {
		case 506:
			tv_job_categories.setText(data.getStringExtra("str"));
			positionId = data.getStringExtra("id");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each matching tag stores the text both in the field sent to the server and in its label;
	 * beans with any other tag change nothing.
	 */
	public void onEvent(EventBusBean bean) {
		if (bean == null)
			return;
		if ("interviewAddress".equals(bean.tag)) {
			address = bean.text;
			tv_interview_address.setText(bean.text);
		}
		if ("interviewTime".equals(bean.tag)) {
			time = bean.text;
			tv_interview_time.setText(bean.text);
		}
	}

}
