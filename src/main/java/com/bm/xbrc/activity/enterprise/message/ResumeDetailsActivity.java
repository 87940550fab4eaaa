/*
 * Shows a screen titled "消息中心" with a non-scrolling grid bound to LightPointsGridViewAdapter. It
 * loads no data of its own, and its only interaction is the back control, which finishes the
 * activity.
 */
package com.bm.xbrc.activity.enterprise.message;

import android.os.Bundle;
import android.view.View;

import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.LightPointsGridViewAdapter;
import com.bm.xbrc.views.NavigationBar;

public class ResumeDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private NoScrollingGridView table_grid;
	private NavigationBar navi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_resume_details);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navi = (NavigationBar) findViewById(R.id.navi);
		table_grid = (NoScrollingGridView) findViewById(R.id.table_grid);
	}

	@Override
	public void init() {
		navi.setTitle("消息中心");
		navi.setBackListener(this);
		// The adapter is built with null as its data argument, so nothing fetched by this screen
		// reaches the grid.
		LightPointsGridViewAdapter adapter = new LightPointsGridViewAdapter(this, null);
		table_grid.setAdapter(adapter);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Only the navigation bar's back view, registered through setBackListener, is handled here.
	 */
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
