/*
 * Two-level picker for either cities or position categories, run as two instances of this same
 * activity. With type 0 it lists the sorted keys of a map from App (cities when PACType is 1,
 * otherwise positions). Tapping a key starts a type 1 instance, with request code 1000, that holds
 * that key's child list. The type 1 instance returns the tapped child with result 1100 and
 * finishes. Back in the type 0 instance, onActivityResult passes the chosen bean on, either as a
 * result (RerurnType -1 or 1) or as an EventBus post, and then finishes.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 职位类别 / 地点选择
 *
 */
public class PositionSecetedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 导航条 */
	private NavigationBar navi;

	private LinearLayout ll_position;
	/** 选中的 */
	private TextView tv_selected_position;
	/** 列表 */
	private ListView checkinfo_list;

	/**
	 * Child list received by a type 1 instance. Its order matches the ArrayAdapter rows, so a row
	 * index points straight into this list.
	 */
	private List<LocationBean> dataLocation;

	/**
	 * Maps each top-level bean to its child beans; taken from App by a type 0 instance.
	 */
	private Map<LocationBean, List<LocationBean>> positions;

	private Set<LocationBean> positionsSet = new HashSet<LocationBean>();

	/**
	 * Row indexes whose checkbox positiosAdapter draws as checked.
	 */
	private Set<Integer> record = new HashSet<Integer>();

	private positiosAdapter pAdapter;

	/**
	 * Child bean returned from the type 1 instance. It is set in onActivityResult and sent back
	 * with result 500 by the tv_setting_text click.
	 */
	private LocationBean bean;
	// 接收变量 type 0 为一级列表 1 为二级列表
	private int type = 0;// 默认为0

	/**
	 * A value of 1 selects the city map, the city title and the "city" event key; any other value
	 * selects positions.
	 */
	private int PACType = 0;

	/**
	 * A value of -1 or 1 makes the type 0 instance return the chosen bean through setResult, with
	 * code 504 or 5000, instead of posting it on EventBus.
	 */
	private int RerurnType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job_category);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	/** 查找界面所有布局控件 */
	@Override
	public void findViews() {
		navi = (NavigationBar) findViewById(R.id.navi);
		navi.setTitle("职位类别");
		navi.setBackListener(this);
		ll_position = (LinearLayout) findViewById(R.id.ll_position);
		tv_selected_position = (TextView) findViewById(R.id.tv_selected_position);
		checkinfo_list = (ListView) findViewById(R.id.checkinfo_list);
	}

	/** 初始化界面 */
	@Override
	public void init() {
		PACType = getIntent().getIntExtra("PACType", 0);
		type = getIntent().getIntExtra("type", 0);
		RerurnType = getIntent().getIntExtra("RerurnType", 0);
		if (type == 0) {
			if (PACType == 1) {
				navi.setTitle("地点选择");
				navi.setRightTextButtonListener("清空", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PACType == 1) {
							// Posts an empty LocationBean under the "city" key in place of a real
							// choice, then closes.
							EventBus.getDefault().post(new EventBusBean("city", new LocationBean()));
							finish();
						}
					}
				});
				positions = App.getInstance().getCitys();
			} else {
				navi.setTitle("职位选择");
				navi.setRightTextButtonListener("清空", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new EventBusBean("positions", new LocationBean()));
						finish();
					}
				});
				positions = App.getInstance().getPostions();
			}
			// Only a non-empty map produces a list. A null or empty one leaves the list blank and
			// shows a failure toast.
			if (positions != null && positions.keySet() != null && positions.keySet().size() > 0) {
				List<LocationBean> postionsList = new ArrayList<LocationBean>();
				for (LocationBean element : positions.keySet()) {
					postionsList.add(element);
				}
				// The keys are copied into a list and passed through Tools.sort. The returned
				// array backs positiosAdapter, so row positions follow the sorted order.
				pAdapter = new positiosAdapter(this, Tools.sort(postionsList));
				checkinfo_list.setAdapter(pAdapter);
			} else {
				ToastMgr.show("加载数据失败");
			}
		} else if (type == 1) {

			navi.showOnlyRightChar(this);
			navi.setRightCharText("确定");
			navi.setTitle("职位类别");
			navi.hideRightCharText();
			// The extra is the list put by a type 0 instance in onItemClick, and it is cast back
			// to List unchecked.
			dataLocation = (List<LocationBean>) getIntent().getSerializableExtra("list");
			List<String> dataStr = new ArrayList<String>();
			for (LocationBean locationBean : dataLocation) {
				dataStr.add(locationBean.value);
			}
			// Only the value strings are shown. They are built in the same order as dataLocation.
			checkinfo_list.setAdapter(new ArrayAdapter(this, R.layout.item_job_category_list, R.id.tv_category, dataStr));

		}
	}

	/** 注册监听器 */
	@Override
	public void addListeners() {
		checkinfo_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_setting_text:
			if (bean != null) {
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				setResult(500, intent);
				finish();
			} else {
				ToastMgr.show("数据出错");
			}
			break;
		default:
			break;
		}
	}

	/** 设置条目点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0) {
			Intent it = new Intent(this, PositionSecetedActivity.class);
			it.putExtra("type", 1);
			// The key is taken from the sorted array at the tapped row and looked up in the same
			// map. The cast to Serializable needs the list's runtime class to implement it;
			// otherwise it throws ClassCastException.
			it.putExtra("list", (Serializable) positions.get(pAdapter.getItem(position)));
			startActivityForResult(it, 1000);
		} else if (type == 1) {

			Intent intent = new Intent();
			// The caller does not compare the code 1100, because onActivityResult accepts any
			// result other than RESULT_CANCELED.
			intent.putExtra("bean", dataLocation.get(position));
			setResult(1100, intent);
			finish();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the type 1 instance without a choice yields RESULT_CANCELED, so nothing
		// here changes.
		if (resultCode != RESULT_CANCELED) {
			bean = (LocationBean) data.getSerializableExtra("bean");
			if (bean != null) {
				tv_selected_position.setText(bean.value);
				if (type == 0) {
					// RerurnType is checked before PACType, so a caller asking for a result never
					// gets the EventBus post. For example, RerurnType 1 with PACType 1 gives
					// setResult(5000) and no "city" post.
					if (RerurnType == -1) {
						Intent intent = new Intent();
						intent.putExtra("bean", bean);
						setResult(504, intent);
					} else if (RerurnType == 1) {
						Intent intent = new Intent();
						intent.putExtra("bean", bean);
						setResult(5000, intent);
					} else if (PACType == 1) {
						EventBus.getDefault().post(new EventBusBean("city", bean));
					} else {
						EventBus.getDefault().post(new EventBusBean("positions", bean));
					}
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 一级分类列表适配器 */
	class positiosAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		private LocationBean[] data;

		public positiosAdapter(Context context, LocationBean[] data) {
			mLayoutInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.length;
		}

		@Override
		public LocationBean getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.layout_pick_positions, null);
			}
			final CheckBox chk_choose_pay = (CheckBox) ViewHolder.get(view, R.id.chk_choose_pay);
			// In type 0 the checkbox is removed from the layout, and the text is stretched to full
			// width and centred. Otherwise the checkbox stays invisible but keeps its space.
			chk_choose_pay.setVisibility(View.INVISIBLE);
			// The checked state is set on every call, because a recycled view still carries the
			// previous row's state.
			if (record.contains(position)) {
				chk_choose_pay.setChecked(true);
			} else {
				chk_choose_pay.setChecked(false);
			}
			final TextView tv_positions_parent = (TextView) ViewHolder.get(view, R.id.tv_positions_parent);
			tv_positions_parent.setText(data[position].value);
			if (type == 0) {
				chk_choose_pay.setVisibility(View.GONE);
				tv_positions_parent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				tv_positions_parent.setPadding(0, 3, 0, 3);
				tv_positions_parent.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			return view;
		}
	}
}
