/*
 * Lets the user pick entries from the "city" list. In type 0, a tap returns that single bean as
 * "data" and closes. In other types, up to 5 entries are toggled, tracked in keyMap under each
 * bean's value and mirrored in its isCheck flag, and the "添加" button returns the whole map. A row
 * tap and the adapter's Choose callback run the same toggle. Entries chosen earlier arrive as
 * "AllCityMap", and setSelected marks them once the adapter exists.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.views.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityActivity extends BaseActivity implements ProvinceAdapter.ChooseBig {
	NavigationBar bar;
	ListView listView;
	ProvinceAdapter adapter;
	List<LocationBean> beans;
	/**
	 * type picks single or multi choice and the title; from == 1 replaces the title.
	 */
	int type, from;
	LocationBean provinceList;
	/**
	 * The key is each bean's value string, so one entry is kept per value.
	 */
	HashMap<String, LocationBean> keyMap = new HashMap<String, LocationBean>();
	List<LocationBean> locationBeans = new ArrayList<LocationBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		findViews();
		init();
		addListeners();
		// findViews replaces the field's empty map with the "AllCityMap" extra, or a new empty map.
		setSelected();
	}

	@Override
	public void findViews() {
		type = getIntent().getIntExtra("type", -1);
		from = getIntent().getIntExtra("from", -1);
		bar = (NavigationBar) findViewById(R.id.navi);
		// Single choice returns on a tap, so no confirm button is needed.
		if (type == 0) {
			bar.hideRightButton();
		} else {
			bar.setRightTextButtonListener("添加", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("data", keyMap);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		keyMap = (HashMap<String, LocationBean>) getIntent().getSerializableExtra("AllCityMap");
		if (keyMap == null) {
			keyMap = new HashMap<String, LocationBean>();
		}
		if (type == 0) {
			bar.setTitle("现居城市");
		} else if (type == 1) {
			bar.setTitle("意向职位");
		} else if (type == 2) {
			bar.setTitle("意向城市");
		}
		// Applied after the type titles, so it wins over them.
		if (from == 1) {
			bar.setTitle("岗位类别");
		}
		bar.setListener();
		beans = (List<LocationBean>) getIntent().getSerializableExtra("city");
		provinceList = (LocationBean) getIntent().getSerializableExtra("province");
		listView = (ListView) findViewById(R.id.city_list);

	}

	@Override
	public void init() {

		if (beans != null) {
			switch (type) {

			case 0:
				adapter = new ProvinceAdapter(this, beans, 0);
				break;
			case 1:
				adapter = new ProvinceAdapter(this, beans, 1);
				break;
			case 2:
				adapter = new ProvinceAdapter(this, beans, 2);
				break;
			}
		}
		// Lets the adapter call Choose when its own control is tapped.
		adapter.setChoose(this);
		listView.setAdapter(adapter);

	}

	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (type) {
				case 0:
					Intent intent = new Intent();
					intent.putExtra("data", beans.get(position));
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					// Checked rows are unchecked and removed. With 5 already chosen, an unchecked
					// tap only shows the toast; for example, a 6th pick is refused until one is
					// removed.
					if (beans.get(position).isCheck) {
						beans.get(position).isCheck = false;
						keyMap.remove(beans.get(position).value);
					} else if (keyMap.size() >= 5) {
						showToast("最多选择5个");

					} else {
						beans.get(position).isCheck = true;
						keyMap.put(beans.get(position).value, beans.get(position));
					}
					adapter.notifyDataSetChanged();
					break;
				}

			}
		});

	}

	/**
	 * Same toggle and 5-entry limit as the row click, for taps reported by the adapter.
	 */
	@Override
	public void Choose(int position) {
		if (beans.get(position).isCheck) {
			beans.get(position).isCheck = false;
			keyMap.remove(beans.get(position).value);
		} else if (keyMap.size() >= 5) {
			showToast("最多选择5个");

		} else {
			beans.get(position).isCheck = true;
			keyMap.put(beans.get(position).value, beans.get(position));
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Copies keyMap's values into locationBeans, then sets isCheck on each bean whose value
	 * matches one of them. It only sets flags and never clears them.
	 */
	public void setSelected() {
		locationBeans.clear();

		Iterator<Map.Entry<String, LocationBean>> it = keyMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, LocationBean> entry = it.next();

			locationBeans.add(entry.getValue());

		}

		for (int i = 0; i < locationBeans.size(); i++) {
			for (int j = 0; j < beans.size(); j++) {
				// Matches by value, the same key keyMap uses, rather than by object identity.
				if (locationBeans.get(i).value.equals(beans.get(j).value)) {
					beans.get(j).isCheck = true;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
