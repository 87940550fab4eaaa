/*
 * Shows the "provinceList" entries and their "cityList" groups from the intent in an expandable
 * list through ProvinceSeletedAdapter, with the title chosen by type. onCreate has to run init
 * before addListeners, because init creates the adapter that addListeners attaches.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.views.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceSelectedActivity extends BaseActivity {
	ExpandableListView  expandableListView;
	ProvinceSeletedAdapter  adapter;
	 private  List<LocationBean> provinceList = new ArrayList<LocationBean>();
	private List<List<LocationBean>> cityList = new ArrayList<List<LocationBean>>();
	 Map<LocationBean, List<LocationBean>> map = new HashMap<LocationBean, List<LocationBean>>();
	int type;//0：现居城市  1：职位类别  2：意向城市
	NavigationBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provinceselected);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		expandableListView  = (ExpandableListView) findViewById(R.id.provinceseleted_list);
		type = getIntent().getIntExtra("type", -1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		if (type == 0) {
			bar.setTitle("现居城市");
		} else if (type == 1) {
			bar.setTitle("意向职位");
		} else if (type == 2) {
			bar.setTitle("意向城市");
		}
		// Reads the cached city map from App, asking App to load locations first if it is absent.
		map=App.getInstance().getCitys();
		if (map==null) {
			App.getInstance().getLocations();
			map = App.getInstance().getCitys();
		}
		provinceList = (List<LocationBean>) getIntent().getSerializableExtra("provinceList");
		cityList = (List<List<LocationBean>>) getIntent().getSerializableExtra("cityList");
		// The two lists are passed in intent order with no sorting, so group i of the adapter
		// matches provinceList entry i.
		adapter=new ProvinceSeletedAdapter(this, provinceList, cityList);
	}

	@Override
	public void addListeners() {
		// Attaching here rather than in init means a null adapter would reach the list if init
		// were skipped.
		expandableListView.setAdapter(adapter);
	}

}
