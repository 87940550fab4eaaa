/*
 * Lists the company's entrust records and opens a details screen on tap. The layout is set before
 * super.onCreate, then findViews, init and addListeners run in that order. init gets its adapter
 * from the shared AdapterControl and sets tv_show_note as the empty view. The back control
 * finishes the activity.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.TrustRecordAdapter;
import com.bm.xbrc.views.NavigationBar;

/**
 * 委托记录: the company's entrust applications, as TrustRecordAdapter gives them (no list
 * request exists); a row opens TrustRecordDetailsActivity.
 */
public class TrustRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NavigationBar navbar_trust;
	private ListView list_trust;
	private TrustRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trust_record);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_trust = (NavigationBar) findViewById(R.id.navbar_trust);
		list_trust = (ListView) findViewById(R.id.list_trust);
	}

	@Override
	public void init() {
		navbar_trust.setTitle("委托记录");
		navbar_trust.setBackListener(this);
		// The adapter comes from AdapterControl's shared instance rather than being built here.
		adapter = AdapterControl.getControl().setTrustRecordAdapter(this);
		list_trust.setAdapter(adapter);
		// tv_show_note is shown instead of the list whenever the adapter reports no rows.
		list_trust.setEmptyView(findViewById(R.id.tv_show_note));
	}

	@Override
	public void addListeners() {
		list_trust.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Neither position nor id is passed, so every row opens the same details screen with no
		// extras.
		startActivity(new Intent(this, TrustRecordDetailsActivity.class));
	}
}
