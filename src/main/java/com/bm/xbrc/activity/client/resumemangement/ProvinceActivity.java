/*
 * Lets the user pick from a sorted list of top-level LocationBean entries taken from the intent's
 * "provinceList", opening CityActivity for any entry whose matching "cityList" group is non-empty.
 * With type 0 a single pick is returned at once, either the tapped entry or the CityActivity
 * result with its parent key and value added. With types 1 and 2, selections collected across
 * CityActivity round trips are stored in AllPositions or AllCityMap and returned by the right-hand
 * "完成" button. Checkbox taps from ProvinceAdapter arrive in Choose. onCreate must call findViews
 * before init, because init reads type and bar and creates the adapter that later steps use.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceActivity extends BaseActivity implements ProvinceAdapter.ChooseBig{
	ListView listView;
	int type;//0：现居城市  1：职位类别  2：意向城市
	ProvinceAdapter adapter;
	NavigationBar bar;
	int from;
	private  List<LocationBean> provinceList = new ArrayList<LocationBean>();
	private List<List<LocationBean>> cityList = new ArrayList<List<LocationBean>>();
	 List<LocationBean> SortProvinceBeans=new ArrayList<LocationBean>();
	 Map<LocationBean, List<LocationBean>> map = new HashMap<LocationBean, List<LocationBean>>();
	 /**
	  * Maps each entry's value to its child list, so a tap on a sorted row can find its children
	  * without knowing the original index.
	  */
	 HashMap<String, List<LocationBean>> hashmap  = new HashMap<String, List<LocationBean>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		findViews();
		init();
		addListeners();
		if(type==1){
			setSeletced();
		}
	}
	/**
	 * Selections returned by CityActivity for type 2, keyed by String; they are sent back on "完成"
	 * and passed again to CityActivity on later taps.
	 */
	HashMap<String, LocationBean> AllCityMap = new HashMap<String, LocationBean>();
	/**
	 * Selections for type 1, filled by Choose and by CityActivity results, capped at five entries
	 * by Choose.
	 */
	HashMap<String, LocationBean> AllPositions = new HashMap<String, LocationBean>();
	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		type = getIntent().getIntExtra("type", -1);
		from =getIntent().getIntExtra("from", -1);
		map = App.getInstance().getCitys();
		// Loads the location data into App when it is not yet cached, then reads it again; later
		// code only checks map for null.
		if (map==null) {
			App.getInstance().getLocations();
			map = App.getInstance().getCitys();
		}
		bar.setListener();
		listView  = (ListView) findViewById(R.id.province_list);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		if (type == 0) {
			bar.hideRightButton();
		} else {
			bar.setRightTextButtonListener("完成", new View.OnClickListener() {
				Intent intent = new Intent();

				@Override
				public void onClick(View v) {
					switch (type) {
					case 1: // ======意向职位=========
						intent.putExtra("AllPositions", AllPositions);
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 2: // ======意向城市========
						intent.putExtra("AllCityMap", AllCityMap);
						setResult(RESULT_OK, intent);
						finish();
						break;
					}
				}
			});
		}
		provinceList = (List<LocationBean>) getIntent().getSerializableExtra("provinceList");
		cityList= (List<List<LocationBean>>) getIntent().getSerializableExtra("cityList");
		//转换成hashmap
		for (int i = 0; i < cityList.size(); i++) {
			hashmap.put(provinceList.get(i).value, cityList.get(i));
		}
		// Tools.sort returns an array, so it is copied into SortProvinceBeans, the list the
		// adapter and every position lookup use.
		LocationBean[] tempArrays = Tools.sort(provinceList);
		SortProvinceBeans.clear();
        for (int i = 0; i < tempArrays.length; i++) {
        	SortProvinceBeans.add(tempArrays[i]);
        }
        if (type == 0) {
			bar.setTitle("现居城市");
		} else if (type == 1) {
			bar.setTitle("意向职位");
		} else if (type == 2) {
			bar.setTitle("意向城市");
		}
        // Runs after the type-based title, so from == 1 replaces it.
        if (from==1) {
        	bar.setTitle("岗位类别");
		}
        switch (type) {
		case 0:
			// Type 1 uses the adapter's multi-choice mode with visible check images; types 0 and 2
			// use single-choice rows.
			adapter=new ProvinceAdapter(this, SortProvinceBeans, 0);
			break;
		case 1:
			adapter=new ProvinceAdapter(this, SortProvinceBeans, 1);
			break;
		case 2:
			adapter=new ProvinceAdapter(this, SortProvinceBeans, 0);
			
			break;
		}
        adapter.setChoose(this);
        listView.setAdapter(adapter);
        
        if (map==null) {
			if (type == 0) {
				App.getInstance().getLocations();
				map = App.getInstance().getCitys();
			}else if (type == 1) {
				App.getInstance().getPositions();
				map = App.getInstance().getPostions();
			}
		}
        
	}

	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept so that onActivityResult can find the parent entry of the city that
				// CityActivity returns.
				ProvinceActivity.this.position=position;
				if (map!=null) {
					if (hashmap.get(SortProvinceBeans.get(position).value).size()!=0) {
						Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
						intent.putExtra("province", SortProvinceBeans.get(position));
						if (from==1) {
							intent.putExtra("from", 1);
						}
						List<LocationBean> CityBean = hashmap.get(SortProvinceBeans.get(position).value);
						// CityActivity receives a sorted copy, while the list stored in hashmap
						// keeps its original order.
						LocationBean[] TempArrays = Tools.sort(CityBean);
						List<LocationBean> TempBeans=new ArrayList<LocationBean>();
						TempBeans.clear();
						for (int i = 0; i < TempArrays.length; i++) {
							TempBeans.add(TempArrays[i]);
						}
						intent.putExtra("city", (Serializable) TempBeans);
						intent.putExtra("type", type);
						switch (type) {
						case 1: // ======意向职位=========
							// Both selection types travel under the key "AllCityMap", so
							// CityActivity reads the current selection from one key.
							intent.putExtra("AllCityMap", AllPositions);
							break;
						case 2: // ======意向城市========
							intent.putExtra("AllCityMap", AllCityMap);
							break;
						}
						startActivityForResult(intent, 1);
					} else {
						// An entry without children is itself the answer; only type 0 returns it,
						// and for other types the tap has no effect.
						Intent data = new Intent();
						data.putExtra("data", SortProvinceBeans.get(position));
						if (type == 0) {
							setResult(RESULT_OK, data);
							finish();
						}
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK&&requestCode==1) {
			switch (type) {
			case 0:
				// Adds the tapped entry's key and value to CityActivity's result before it is
				// returned to this activity's caller.
				data.putExtra("parentkey", SortProvinceBeans.get(position).key);
				data.putExtra("parentvalue", SortProvinceBeans.get(position).value);
				System.out.println(""+SortProvinceBeans.get(position).value+"-----");
				setResult(RESULT_OK, data);
				finish();
				break;
			case 1: // 意向职位
				// Replaces the whole selection with the map CityActivity sends back, so its result
				// must include the earlier picks.
				AllPositions = (HashMap<String, LocationBean>) data.getSerializableExtra("data");
				break; 
			case 2: // 意向城市
				AllCityMap=(HashMap<String, LocationBean>) data.getSerializableExtra("data");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	int position;

	@Override
	public void Choose(int position) {
		System.out.println("点击"+position);
			// Toggles by value. For example, with five values already chosen, tapping an unchecked
			// row shows a toast and leaves it unchecked, while a checked row can always be
			// removed.
			if (SortProvinceBeans.get(position).isCheck) {
				SortProvinceBeans.get(position).isCheck=false;
				AllPositions.remove(SortProvinceBeans.get(position).value);
			}else {
				if (AllPositions.size()>=5) {
					showToast("最多选择5个");
				}else{
					SortProvinceBeans.get(position).isCheck=true;
					AllPositions.put(SortProvinceBeans.get(position).value, SortProvinceBeans.get(position));
				}
			}
		adapter.notifyDataSetChanged();
	}
	public void setSeletced(){
		// Copies AllPositions.values() on each pass to index into it, and marks every sorted row
		// whose value matches a stored value.
		for (int i = 0; i < AllPositions.size(); i++) {
			for (int j = 0; j < SortProvinceBeans.size(); j++) {
				if (new ArrayList<LocationBean>(AllPositions.values()).get(i).value.equals(SortProvinceBeans.get(j).value)) {
					SortProvinceBeans.get(j).isCheck=true;
				}
			}	
		}
		adapter.notifyDataSetChanged();
	}
}
