/*
 * Shows one interview invitation, identified by the interviewRecordId extra that
 * InterviewInvitationActivity puts in the starting intent. init requests the record with
 * ClientCentreManager.lookInterview. onResponse stores it in bean, and setView copies its fields
 * into the text views and loads the company logo with Picasso. Clicking the address opens route
 * planning and clicking the phone starts a call, but only once bean has been loaded.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.client.jobsearch.RoutePlanActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.InterviewDetailsBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

/***********************************************************************
 * @Description :面试邀请-面试邀请详情
 * 
 * 
 *
 *
 ***********************************************************************/
public class InterviewDetailsActivity extends BaseActivity implements View.OnClickListener,BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_interview_details;
    /**  企业名称*/
    private TextView tv_company_name;
    /**  面试推荐发送时间*/
    private TextView tv_send_time;
    /**  应聘职位*/
    private TextView tv_position;
    /**  面试推荐发送时间*/
    private TextView tv_interview_time;
    /**  面试时间*/
    private TextView tv_inter_time;
    /**  面试地址*/
    private TextView tv_company_address;
    /**  面试联系人*/
    private TextView tv_contact_person;
    /**  面试联系电话*/
    private TextView tv_contact_phone;
    /**  面试通知描述*/
    private TextView tv_content;
    /**  企业logo*/
    private CircleImageView cicle_img_enterprise_icon;
    /** 客户中心管理类 */
    private ClientCentreManager manager;
    /** 面试邀请全部数据 */
    private InterviewDetailsBean bean;
    /**
     * Read from the starting intent; if it is absent, nothing is requested and manager stays null.
     */
    private String interviewRecordId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interview_details);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_interview_details = (NavigationBar) findViewById(R.id.navbar_interview_details);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_interview_time = (TextView) findViewById(R.id.tv_interview_time);
        tv_inter_time = (TextView) findViewById(R.id.tv_inter_time);
        tv_company_address = (TextView) findViewById(R.id.tv_company_address);
        tv_contact_person = (TextView) findViewById(R.id.tv_contact_person);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_content = (TextView) findViewById(R.id.tv_content);
        cicle_img_enterprise_icon = (CircleImageView) findViewById(R.id.cicle_img_enterprise_icon);
    }

    @Override
    public void init() {
    	// A missing extra shows a load-failure toast and leaves every field empty.
    	if(getIntent().getStringExtra("interviewRecordId") != null){
	        interviewRecordId = getIntent().getStringExtra("interviewRecordId");
	        manager = new ClientCentreManager();
	        setData();
    	} else {
    		ToastMgr.show("加载失败");
    	}
    }

    @Override
    public void addListeners() {
        navbar_interview_details.setTitle("面试邀请详情");
        navbar_interview_details.setBackListener(this);
        tv_company_address.setOnClickListener(this);
        tv_contact_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate://返回
            finish();
            break;
        case R.id.tv_company_address://公司地址
        	// Needs loaded data with both coordinates, or the click does nothing;
        	// RoutePlanActivity receives them under the keys latitude and longitude.
        	if(bean != null && bean.latitude != null && bean.longitude != null){
        		Intent it = new Intent(this,RoutePlanActivity.class);
        		it.putExtra("latitude", bean.latitude);
        		it.putExtra("longitude", bean.longitude);
        		startActivity(it);
        	}
            break;
        case R.id.tv_contact_phone://联系人电话
        	if(bean != null && bean.telephone!= null && bean.telephone.length() != 0){
        	    // ACTION_CALL dials at once instead of opening the dialer, which on Android
        	    // requires the CALL_PHONE permission.
        	    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + bean.telephone));
        	    startActivity(intent);
        	}
            break;
        default:
            break;
        }
    }
	/** 请求面试邀请详情 */
	private void setData() {
		// Shown here and dismissed in whichever callback arrives.
		loadingDialog.show();
		manager.lookInterview(this, interviewRecordId, this);
	}

	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			// bean is assigned before the null check, so a null record also leaves the address and
			// phone clicks inactive.
			bean = data.result.resPerInterviewRecord;
			if (bean != null) {
				setView(bean);
			}
		} else {
			ToastMgr.show(data.msg);
		}
		loadingDialog.dismiss();
	}
	
	@Override
	public void onErrResponse(VolleyError error) {
		// A network error only closes the loading dialog; no message is shown.
		loadingDialog.dismiss();
	}

	/** 设置数据 */
	private void setView(InterviewDetailsBean bean) {
		tv_company_name.setText(bean.companyName);
		tv_send_time.setText(bean.sendTime);
		tv_position.setText(bean.positionName);
		// This view also gets sendTime, the same value as tv_send_time; the interview time itself
		// goes to tv_inter_time.
		tv_interview_time.setText(bean.sendTime);
		tv_inter_time.setText(bean.interviewTime);
		tv_company_address.setText(bean.interviewAddress);
		tv_contact_person.setText(bean.contactUserName);
		tv_contact_phone.setText(bean.telephone);
		// content is parsed as HTML, so its markup is rendered rather than shown as raw text.
		tv_content.setText(Html.fromHtml(bean.content));
		// Without a logo URL the image view keeps what its layout sets; a failed load shows the
		// company drawable.
		if (bean.companyLogoURL != null && bean.companyLogoURL.length() > 0) {
			Picasso.with(this).load(bean.companyLogoURL)
					.error(R.drawable.company)
					.into(cicle_img_enterprise_icon);
		}
	}
}
