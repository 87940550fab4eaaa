/*
 * Displays one resume's details and lets the viewer reveal the contact details, send an interview
 * invitation and collect or uncollect the resume. onCreate runs findViews (reads the intent extras
 * and binds views), then init (sends three requests: base info, work experience and education),
 * then addListeners. The base-info response calls setInfo, which records the resume in recent
 * history and fills the views. Whether contact details are masked depends on InType and the
 * server's isPay flag. The click paths share isPay, isFavorite and resumeDbID with setInfo.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.corelibs.views.NoScrollingListView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.ResumeInfoAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.WorkStroyAdapter;
import com.bm.xbrc.activity.enterprise.resumeStore.InterviewInvitationActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.PersonInfoBean;
import com.bm.xbrc.bean.ResEducationExperienceListBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.bean.ResWorkExperienceListBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.ResumeStoreManger;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.RecentRecordQueue;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.NoTitleDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 简历详情
 */
@SuppressWarnings("rawtypes")
public class ResumeInfo extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData>{
	private NavigationBar bar;
	private NoScrollingGridView gridView;
	private NoScrollingListView listView;
	private TextView resume_name, resume_old, resume_job, resume_phone,
			resume_position, resume_money, resume_address, resume_time,resume_time_haswork,
			resume_location, resume_education,
			resume_ziwojies,resume_jiaoyujinl ,tv_invite, tv_add;
	private TextView resume_peixunjinli,resume_email;
	TextView my_text0,my_text1,my_text2,my_text3;
	View mytext11;
	private CircleImageView resume_head;
	/**
	 * Highlight labels taken from the base info and shown in the grid through ResumeInfoAdapter.
	 */
	public String[] brightSpot;
	private WorkStroyAdapter stroyAdapter;
	private ResumeInfoAdapter adapter;
	/**
	 * Replaced in findViews before any use; 1 selects the resume-store path (company session code,
	 * contact button, share bar, masked contact until paid), and any other value takes the default
	 * path.
	 */
	private int InType = -1;
	/**
	 * "0" means the contact details are not yet revealed; it is only overwritten from the response
	 * when InType is 1, so on other paths it stays "0" and tv_add always leads to addToStores.
	 */
	private String isPay = "0";			//默认没支付
	/**
	 * Id passed to deleteStoreResume; seeded from the intent, replaced by setInfo when the resume
	 * is already collected, and replaced again by the collectId a successful collect returns.
	 */
	private String resumeDbID = "";		//收藏简历返回的id
	private PersonInfoBean personalContactWay;
	private ResumentMangement resumentMangement = new ResumentMangement();
	private EnterpriseCentreManger manager;
	private String resumeId;
	
	/**
	 * Chooses between collect and uncollect in onClick; it flips only after a successful server
	 * reply.
	 */
	private boolean isFavorite = false;
	private Button btn_look_contact;
	private LinearLayout ll_share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumeinfo);
		this.findViews();
		this.init();
		this.addListeners();
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findViews() {
		// Defaults to 0 when the extra is absent, so a missing extra takes the default path.
		InType = getIntent().getIntExtra("InType", 0);
		resumeId= getIntent().getStringExtra("resumeId");
		
		// The check keeps resumeDbID at "" rather than null when the extra is missing.
		if (getIntent().getStringExtra("resumeDbId") != null){
			resumeDbID = getIntent().getStringExtra("resumeDbId");
		}

		bar = (NavigationBar) findViewById(R.id.navi_info);
		gridView = (NoScrollingGridView) findViewById(R.id.table_grid);
		listView = (NoScrollingListView) findViewById(R.id.resume_workstory_list);	//工作经历列表
		resume_name = (TextView) findViewById(R.id.resume_name);
		resume_old = (TextView) findViewById(R.id.resume_old);
		resume_job = (TextView) findViewById(R.id.resume_job);
		resume_phone = (TextView) findViewById(R.id.resume_phone);
		resume_position = (TextView) findViewById(R.id.resume_position);
		resume_money = (TextView) findViewById(R.id.resume_money);
		resume_address = (TextView) findViewById(R.id.resume_address);
		resume_time = (TextView) findViewById(R.id.resume_time);
		resume_time_haswork = (TextView) findViewById(R.id.resume_time_haswork);
		resume_location = (TextView) findViewById(R.id.resume_location);
		resume_education = (TextView) findViewById(R.id.resume_education);
		resume_ziwojies = (TextView) findViewById(R.id.resume_ziwojies);
		resume_jiaoyujinl = (TextView) findViewById(R.id.resume_jiaoyujinl);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		tv_add = (TextView) findViewById(R.id.tv_add);
		resume_email=(TextView) findViewById(R.id.resume_email);
		resume_head = (CircleImageView) findViewById(R.id.resume_head);
		btn_look_contact = (Button) findViewById(R.id.btn_look_contact);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);

		// These headers start hidden and are made visible only when their section has data:
		// my_text0 for highlights, my_text1 for work, my_text2 for the brief and my_text3 for
		// education.
		my_text0 = (TextView) findViewById(R.id.my_text0);
		my_text1 = (TextView) findViewById(R.id.my_text1);
		my_text2 = (TextView) findViewById(R.id.my_text2);
		my_text3 = (TextView) findViewById(R.id.my_text4);
		mytext11=findViewById(R.id.mytext11);
	}

	/**
	 * 不同界面的信息赋值，通过InType，进行不同的操作
	 * @param baseInfoBean
	 * InType:
	 * @ 0 					: 默认状态 
	 * @ 1					: resumeStore 进来
	 *  */
	public void setInfo(ResResumeBaseInfoBean baseInfoBean) {
		// Runs before any field checks, so every resume whose base info arrives is recorded, even
		// an incomplete one.
		setRecent(baseInfoBean);
		//1代表男  其他代表女
		if (baseInfoBean.gender == null || baseInfoBean.birthDay == null) {
			this.showToast("请尽快完善信息");
		}else{
			// Only "1" gets the male badge; any other value gets the female one.
			if (baseInfoBean.gender.equals("1")) {
				resume_old.setBackgroundResource(R.drawable.resumeinfo_man_style);
				resume_old.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.man, 0, 0, 0);
				resume_old.setText(baseInfoBean.age);
			} else {
				resume_old.setBackgroundResource(R.drawable.resumeinfo_woman_style);
				resume_old.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.woman, 0, 0, 0);
				resume_old.setText(baseInfoBean.age);
			}
		}
		
		// Each label is followed by a space, e.g. ["Java","Android"] becomes "Java Android ".
		if (baseInfoBean.wantPositionsLabel != null) {
			String tempStr = "";
			for (int i = 0; i < baseInfoBean.wantPositionsLabel.length; i++) {
				tempStr += baseInfoBean.wantPositionsLabel[i] + " ";
			}
			resume_position.setText(tempStr);
		}
		
		if (baseInfoBean.wantMoneyLabel!=null) {
			resume_money.setText( baseInfoBean.wantMoneyLabel);
		}
		
		String tempCity = "";           //期望工作地
		if (baseInfoBean.wantCitiesLabel != null) {
			for (int i = 0; i < baseInfoBean.wantCitiesLabel.length; i++) {
				tempCity += baseInfoBean.wantCitiesLabel[i] + " ";
			}
		}
		
		// When the server reports the resume as collected, its collect id replaces any id passed
		// in the intent, so a later uncollect deletes the right record.
		if ("1".equals(baseInfoBean.isCollect)) {
			isFavorite = true;
			resumeDbID = baseInfoBean.resumeDbId;
		} else {
			isFavorite = false;
		}
		
		resume_address.setText(tempCity);
		
		// A null URL leaves the layout's default image; a failed load shows erro_personimg.
		if (baseInfoBean.photoUrl != null) {
			Picasso.with(this)
			.load(baseInfoBean.photoUrl)
			.resize(720, 720)
			.centerCrop()
			.error(R.drawable.erro_personimg)
			.transform(new RoundedTransformationBuilder().oval(true).build())
			.into(resume_head);
		}
		//到岗时间
		if (baseInfoBean.fullTimeLabel != null) {
			resume_time.setText(baseInfoBean.fullTimeLabel);     	//到岗时间
		}
		//工作年限
		if (baseInfoBean.workYearsLabel!=null) {
			resume_time_haswork.setText(baseInfoBean.workYearsLabel);
			resume_time_haswork.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work, 0, 0, 0);
		}
		//所在地点
		if (baseInfoBean.workProvinceLabel!=null) {
			resume_location.setText(baseInfoBean.workProvinceLabel);
			resume_location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark, 0, 0, 0);
		}
		//学历
		if (baseInfoBean.educationLabel!=null) {
			resume_education.setText(baseInfoBean.educationLabel);
			resume_education.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xueli, 0, 0, 0);
		}
		//从简历库过来
		if (InType == 1) {
			isPay = baseInfoBean.isPay;
			if ("0".equals(baseInfoBean.isPay)) {
				//未付费，隐藏部分联系方式
				if (baseInfoBean.mobile.length()==11) {
					resume_phone.setText(baseInfoBean.mobile.substring(0, 3)+
							"*****" + baseInfoBean.mobile.substring(8, 11));
				}else {
					resume_phone.setText("");
				}
				if (baseInfoBean.email != null) {
					resume_email.setText("******"+baseInfoBean.email.substring(baseInfoBean.email.length()/2));
				}
				// Only the first character of the name is shown, with 先生 when gender is "1" and 女士
				// otherwise.
				if (baseInfoBean.userName.length()>=1) {
					if ("1".equals(baseInfoBean.gender)) {
						bar.setTitle( baseInfoBean.userName.subSequence(0, 1) + "先生的简历");
						resume_name.setText(baseInfoBean.userName.subSequence(0, 1)+ "先生");
					} else {
						bar.setTitle( baseInfoBean.userName.subSequence(0, 1) + "女士的简历");
						resume_name.setText(baseInfoBean.userName.subSequence(0, 1)+ "女士");
					}
				}
			}else {
				// Already paid: the full name, mobile and email are shown, and the contact button
				// is hidden because there is nothing left to reveal.
				resume_name.setText((baseInfoBean.userName));
				bar.setTitle(baseInfoBean.userName + "的简历");
				resume_phone.setText(baseInfoBean.mobile);
				btn_look_contact.setVisibility(View.GONE);
				if (baseInfoBean.email != null) {
					resume_email.setText(baseInfoBean.email);
				}
			}
			
		} else{
			// Other entry paths show the details unmasked.
			resume_name.setText(baseInfoBean.userName);
			resume_phone.setText(baseInfoBean.mobile);
			resume_email.setText(baseInfoBean.email);
		}

		if (baseInfoBean.brief != null){
			resume_ziwojies.setText(baseInfoBean.brief);
			my_text2.setVisibility(View.VISIBLE);
		}
		
		//个人亮点
		brightSpot = baseInfoBean.brightSpot;
		// The grid and its two header views appear only when at least one highlight exists.
		if (brightSpot!=null && brightSpot.length>0) {
			my_text0.setVisibility(View.VISIBLE);
			mytext11.setVisibility(View.VISIBLE);
			adapter = new ResumeInfoAdapter(this, brightSpot);
			gridView.setAdapter(adapter);
		}
	}

	Time t; 
	int year;
	@Override
	public void init() {
		// Captures the current time once; year holds the current calendar year.
		t = new Time();
		t.setToNow(); // 取得系统时间
		year = t.year;
		bar.setListener();
		bar.setTitle("简历详情");
		manager = new EnterpriseCentreManger();
		// The resume-store path uses the company session code and shows the contact button, the
		// navigation bar's resume actions and the share bar. The other path uses the personal
		// session code and shows the loading dialog.
		if (InType == 1) {
			resumentMangement.getResumentInfo(ResumeInfo.this,SharedPreferencesHelper.getInstance(ResumeInfo.this).getCompanySesCode(), resumeId, getResumentInfo);
			btn_look_contact.setVisibility(View.VISIBLE);
			btn_look_contact.setOnClickListener(this);
			bar.showResumeDetails(this);
			ll_share.setVisibility(View.VISIBLE);
		}else{
			loadingDialog.show();
			resumentMangement.getResumentInfo(ResumeInfo.this,SharedPreferencesHelper.getInstance(ResumeInfo.this).getSesCode(), resumeId, getResumentInfo);
		}
		// These requests are sent regardless of the base-info request, so the three responses can
		// arrive in any order; each one fills only its own views.
		resumentMangement.getWorkExperienceList(this,resumeId, workList);
		resumentMangement.getEducationList(this,resumeId, educationList);
	}

	/**
	 * On errorCode 0 with a result, stores the base info in baseInfoBean and renders it; the
	 * loading dialog is dismissed on success and on error alike.
	 */
	BaseLogic.NListener<BaseData> getResumentInfo = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
			if (data.errorCode == 0) {
				if (data.result!= null ) {
					baseInfoBean = data.result.resResumeBaseInfo;
					setInfo(baseInfoBean);
				}
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * Shows the work header only for a non-empty list; the adapter is set on every errorCode 0
	 * reply.
	 */
	BaseLogic.NListener<BaseData> workList = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			if (data.errorCode == 0) {
				ArrayList<String> list = new ArrayList<String>();
				List<ResWorkExperienceListBean> workExperienceListBeans = data.result.resWorkExperienceList;
				if (workExperienceListBeans!=null&&workExperienceListBeans.size()>0) {
					my_text1.setVisibility(View.VISIBLE);
				}
				stroyAdapter = new WorkStroyAdapter(ResumeInfo.this, workExperienceListBeans);
				listView.setAdapter(stroyAdapter);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			
		}
	};
	
	BaseLogic.NListener<BaseData> educationList = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData data) {
			if (data.errorCode == 0) {
				ArrayList<String> list = new ArrayList<String>();
				List<ResEducationExperienceListBean> educationExperienceListBeans = data.result.resEducationExperienceList;
				if (educationExperienceListBeans!=null&&educationExperienceListBeans.size()>0) {
					my_text3.setVisibility(View.VISIBLE);
				}
				// Each school becomes "start 至 end  school major " plus two newlines, e.g. "2010 至
				// 2014  某大学 计算机 \n\n"; an empty or null list clears the text.
				String educationStr = "";
				if (educationExperienceListBeans != null) {
					for (int i = 0; i < educationExperienceListBeans.size(); i++) {
						educationStr +=educationExperienceListBeans.get(i).startTime + " " +"至" +" " +educationExperienceListBeans.get(i).endTime +"  "
								+educationExperienceListBeans.get(i).schoolName+" "+
								educationExperienceListBeans.get(i).major+" " + "\n" + "\n";
					}
				}
				resume_jiaoyujinl.setText(educationStr);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			
		}
	};

	/**
	 * Reads the saved JSON list from preferences, loads it into a RecentRecordQueue built with
	 * capacity 3, appends this resume and writes the queue back as JSON.
	 */
	private void setRecent(ResResumeBaseInfoBean baseInfoBean2) {
		Gson gson = new Gson();
		SharedPreferencesHelper spf = SharedPreferencesHelper.getInstance(this);
		List<Map<String, String>> recentList = gson.fromJson(spf.getEnterpriseRecentRecord(), List.class);
		RecentRecordQueue<Map<String, String>> recent = new RecentRecordQueue<Map<String, String>>(3);
		// Nothing parsed from preferences is treated as an empty history.
		if (recentList == null)
			recentList = new LinkedList<Map<String, String>>();
		if (recentList.size() > 0) {
			recent.addAll(recentList);
		}
		Map<String, String> map = new HashMap<String, String>();
		// One entry per view, keyed by resumeId with "position,userName" as the value, e.g.
		// {"r1":"工程师,张三"}.
		map.put(baseInfoBean2.resumeId, baseInfoBean2.position+ "," + baseInfoBean2.userName);
		recent.add(map);
		spf.setEnterpriseRecentRecord(gson.toJson(recent));
	}

	
	@Override
	public void addListeners() {
		// btn_look_contact gets this listener in init, and only on the InType 1 path.
		tv_invite.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Set only by the invite case and launched after the switch, so the other cases start no
		// activity.
		Intent it = null;
		switch (v.getId()) {
		case R.id.btn_look_contact:
			// Revealing the contact and adding to the store both go through the same paid
			// confirmation while isPay is "0".
			if ("0".equals(isPay)) {
				addToStores();
			}else{
				ToastMgr.show("您已经查看了该联系方式");
			}
			break;
		case R.id.tv_invite:			//面试邀请
			it = new Intent(ResumeInfo.this,InterviewInvitationActivity.class);
			it.putExtra("resumeId",resumeId);
			break;
		case R.id.tv_add:				//加入简历库
			if ("0".equals(isPay)) {
				addToStores();
			}else {
				ToastMgr.show("您已经加入简历库");
			}
			break;
		// Uncollect asks for confirmation, deletes by resumeDbID and posts a "collected" EventBus
		// event with resumeId for subscribers. Collect is sent without confirmation and stores the
		// returned collectId for a later delete.
		case R.id.iv_icon_collect:			//收藏简历
			if (isFavorite) {
				final NoTitleDialog dialog = new NoTitleDialog(ResumeInfo.this,"确定取消收藏么？",2);
				dialog.show();
				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ResumeStoreManger manager = new ResumeStoreManger();
						manager.deleteStoreResume(ResumeInfo.this, SharedPreferencesHelper.getInstance(ResumeInfo.this).getCompanySesCode()
								, resumeDbID,
								new BaseLogic.NListener<BaseData>() {
									@Override
									public void onResponse(BaseData data) {
										dialog.dismiss();
										if (data.errorCode == 0) {
											ToastMgr.show("取消收藏成功");
											EventBus.getDefault().post(new EventBusBean("collected", resumeId));
											isFavorite = !isFavorite;
										} else {
											ToastMgr.show(data.msg);
										}
									}

									@Override
									public void onErrResponse(VolleyError error) {
										ToastMgr.show(error.getMessage());
										dialog.dismiss();
									}
								});
					}
				});
			} else {
				manager.collectResume(ResumeInfo.this, SharedPreferencesHelper.getInstance(ResumeInfo.this).getCompanySesCode(), resumeId, new BaseLogic.NListener<BaseData>() {
					@Override
					public void onResponse(BaseData data) {
						if (data.errorCode == 0) {
							ToastMgr.show("收藏成功");
							resumeDbID = data.result.resResumeCollectId.collectId;
							isFavorite = !isFavorite;
						} else {
							ToastMgr.show(data.msg);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});
			}
			break;
		default:
			break;
		}
		if (it != null) {
			startActivity(it);
		}
	}

	private void addToStores() {
		// Warns that one resume quota will be deducted. On confirm, it requests the contact with
		// the company session code and dismisses the dialog as soon as the request is sent. A
		// returned contact is shown by showMsg; an error code shows the server message.
		final NoTitleDialog dialog = new NoTitleDialog(ResumeInfo.this, "需要扣除1份简历数，你是否需要继续？", 2);
		dialog.show();
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.checkContact(ResumeInfo.this, SharedPreferencesHelper.getInstance(ResumeInfo.this).getCompanySesCode()
						, resumeId,
						new BaseLogic.NListener<BaseData>() {
							@Override
							public void onResponse(BaseData data) {
								if (data.errorCode == 0) {
									personalContactWay = data.result.personalContactWay;
									if (personalContactWay != null)
										showMsg();
								} else {
									ToastMgr.show(data.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
								ToastMgr.show(error.getMessage());
							}
						});
				dialog.dismiss();
			}
		});
	}

	/**
	 * The activity's own NListener methods are empty; each request uses its own listener.
	 */
	@Override
	public void onResponse(BaseData data) {

	}

	@Override
	public void onErrResponse(VolleyError error) {
	}

	/**
	 * Latest base info, set by getResumentInfo before setInfo runs.
	 */
	private ResResumeBaseInfoBean baseInfoBean;

	/**
	 * Shows the revealed mobile and email from personalContactWay in a NoTitleDialog of type 1;
	 * the confirmation dialogs use type 2.
	 */
	private void showMsg() {
		final NoTitleDialog dialog = new NoTitleDialog(this, "电话："
				+ personalContactWay.mobile + "\n邮箱：" + personalContactWay.email,
				1);
		dialog.show();
	}
}
