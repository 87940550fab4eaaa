/*
 * Shows an entrust-record detail screen that contains only a navigation bar; its back action
 * closes the activity, and nothing is read from the intent or loaded into the screen.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.os.Bundle;
import android.view.View;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

/**
 * 委托记录详情界面
 *
 */
public class TrustRecordDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private NavigationBar navbar_trust_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trust_record_details);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_trust_details = (NavigationBar) findViewById(R.id.navbar_trust_details);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void addListeners() {
		// The title is a fixed literal set here, in addListeners, alongside the back listener.
		navbar_trust_details.setTitle("2015-05-23委托申请");
		navbar_trust_details.setBackListener(this);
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
}
