/*
 * Shows a static about-us screen whose only behaviour is the navigation bar's back control, which
 * closes the activity; findViews sets the title and routes that control's clicks to onClick.
 */
package com.bm.xbrc.activity.client.settings;

import android.os.Bundle;
import android.view.View;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private NavigationBar navbar_about_us;//标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and its views are looked up before super.onCreate runs, so the
		// navigation bar already exists at that point.
		setContentView(R.layout.activity_about_us);
		findViews();
		init();
		addListeners();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews() {
		navbar_about_us = (NavigationBar) findViewById(R.id.navbar_about_us);
		navbar_about_us.setTitle("关于我们");
		navbar_about_us.setBackListener(this);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void addListeners() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back control's id is handled here; clicks from any other view fall through and
		// do nothing.
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

}
