/*
 * Shows one part-time position's details. init reads a positionId extra, shows the loading dialog
 * and asks ClientCentreManager for the position; onResponse or onErrResponse dismisses the dialog
 * when the reply arrives. A successful reply goes to setData, which fills the title, a list of
 * label/value rows, a highlights grid and two HTML text blocks. The right-hand navigation text
 * opens ReleaseParttimeJob for the same positionId. findViews must run before init and
 * addListeners, since both use the views it looks up.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.corelibs.views.NoScrollingListView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.LightPointsGridViewAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseJobDetailsShowAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseJobShowBean;
import com.bm.xbrc.bean.PositionDetailsBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.views.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职职位详情
 *
 */
public class PartTimeDetailsActivity extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData> {

	private NavigationBar navbar_parttime_details;
	private EnterpriseJobDetailsShowAdapter adapter;
	/**
	 * Rows shown in nlist_show_details. The adapter is built over this list in init, and setData
	 * appends to it.
	 */
	private List<EnterpriseJobShowBean> dataBean = new ArrayList<EnterpriseJobShowBean>();
	private ClientCentreManager manager;
	private String positionId;
	private NoScrollingListView nlist_show_details;
	private NoScrollingGridView gv_job_highlights;
	private TextView tv_position_name, tv_desc, tv_duty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_parttime_details);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_parttime_details = (NavigationBar) findViewById(R.id.navbar_parttime_details);
		nlist_show_details = (NoScrollingListView) findViewById(R.id.nlist_show_details);
		gv_job_highlights = (NoScrollingGridView) findViewById(R.id.gv_job_highlights);
		tv_position_name = (TextView) findViewById(R.id.tv_position_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
	}

	@Override
	public void init() {
		// Without a positionId there is nothing to load, so the screen shows an error toast and
		// closes. finish() does not return, so the adapter below is still created and attached.
		if (getIntent().getStringExtra("positionId") != null) {
			positionId = getIntent().getStringExtra("positionId");
			manager = new ClientCentreManager();
			loadingDialog.show();
			manager.getPositionDetails(this, positionId, this);
		} else {
			ToastMgr.show("加载出错");
			finish();
		}
		adapter = AdapterControl.getControl().setEnterpriseJobDetailsShowAdapter(this, dataBean);
		nlist_show_details.setAdapter(adapter);
	}

	@Override
	public void addListeners() {
		navbar_parttime_details.setRightCharText("修改");
		// This activity is the listener for both the right text and the back control, and its
		// onClick tells them apart by view id.
		navbar_parttime_details.showOnlyRightChar(this);
		navbar_parttime_details.setBackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_setting_text:// 修改
			Intent it = new Intent(this, ReleaseParttimeJob.class);
			// These are the same InType 1 and positionId extras that PublishedPartActivity sends
			// from its swipe menu's edit branch.
			it.putExtra("InType", 1);
			it.putExtra("positionId", positionId);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseData data) {
		// errorCode 0 means success, and any other code shows the server's message. A success
		// without resPosition leaves the screen unfilled. The dialog is dismissed on both paths.
		if (data.errorCode == 0) {
			if (data.result.resPosition != null) {
				setData(data.result.resPosition);
			}
		} else {
			ToastMgr.show(data.msg);
		}
		loadingDialog.dismiss();
	}

	private void setData(PositionDetailsBean resPosition) {
		Log.i("devuser", "1");
		navbar_parttime_details.setTitle(resPosition.positionName);
		// Each call appends nine label/value rows. The category row joins the big and small type
		// names with a space, and salary is concatenated with "" to turn it into a String.
		dataBean.add(new EnterpriseJobShowBean("职位名称", resPosition.positionName));
		dataBean.add(new EnterpriseJobShowBean("职位类别", resPosition.positionTypeBigName + " "
				+ resPosition.positionTypeSmallName));
		dataBean.add(new EnterpriseJobShowBean("招聘人数", resPosition.headCount));
		dataBean.add(new EnterpriseJobShowBean("工作性质", resPosition.workTypeLabel));
		dataBean.add(new EnterpriseJobShowBean("职位月薪", resPosition.salary + ""));
		dataBean.add(new EnterpriseJobShowBean("工作地点", resPosition.locationName));
		dataBean.add(new EnterpriseJobShowBean("性别要求", resPosition.genderLabel));
		dataBean.add(new EnterpriseJobShowBean("年龄要求", resPosition.age));
		dataBean.add(new EnterpriseJobShowBean("工作经验", resPosition.workExprienceLabel));
		adapter.add(dataBean);
		gv_job_highlights.setAdapter(new LightPointsGridViewAdapter(this, resPosition.highlights));
		// Html.fromHtml turns the markup in desc and duty into styled text, so raw tags are not
		// shown.
		tv_desc.setText(Html.fromHtml(resPosition.desc));
		tv_duty.setText(Html.fromHtml(resPosition.duty));
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
		loadingDialog.dismiss();
	}

}
