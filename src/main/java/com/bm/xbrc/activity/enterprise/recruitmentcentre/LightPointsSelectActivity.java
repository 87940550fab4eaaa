/*
 * Lets the user build a list of highlight strings and return it to the caller. init requests the
 * "WELFARE@ALL" dictionary and onResponse keeps its entries in dataD. The add icon does nothing
 * until that list has arrived; after that it opens a picker dialog filled with the entries'
 * values. Each chosen value goes into both the adapter and lightSet, which blocks repeats, and the
 * swipe delete removes it from both. The "完成" action finishes with result code 509 and puts the
 * list's text under the extra "str".
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseLightPointsAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.DialogPicker;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 亮点选择界面
 */
public class LightPointsSelectActivity extends BaseActivity implements View.OnClickListener,
		BaseLogic.NListener<BaseData> {
	private NavigationBar navbar_light_points;
	private ImageView iv_add;
	private SwipeMenuListView list_light_points;
	private EnterpriseLightPointsAdapter lightPointsAdapter;
	/**
	 * Handed to the adapter at construction; entries are later added and removed through the
	 * adapter.
	 */
	private List<String> points = new ArrayList<String>();
	private LinearLayout mainView;
	/**
	 * Null until a dictionary response with errorCode 0 and a non-null list arrives.
	 */
	private List<DirectoryBean> dataD;
	/**
	 * Holds the same values as the adapter's list for duplicate checks, so every add or remove
	 * must update both.
	 */
	private Set<String> lightSet = new HashSet<String>();
	private EnterpriseCentreManger manager;
	DialogPicker dp_heightlight;
	private CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_light_points);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_light_points = (NavigationBar) findViewById(R.id.navbar_light_points);
		navbar_light_points.setTitle("亮点选择");
		navbar_light_points.setBackListener(this);
		// A tap on the right-hand text reaches onClick under R.id.tv_setting_text.
		navbar_light_points.showOnlyRightChar(this);
		navbar_light_points.setRightCharText("完成");
		list_light_points = (SwipeMenuListView) findViewById(R.id.list_light_points);
		list_light_points.onLoadingMoreComplete(false);
		iv_add = (ImageView) findViewById(R.id.iv_add);
	}

	@Override
	public void init() {
		manager = new EnterpriseCentreManger();
		// The dictionary is only stored when it arrives; the picker is filled later, on each tap
		// of the add icon.
		manager.getDirectory(this, "WELFARE@ALL", this);
		lightPointsAdapter = new EnterpriseLightPointsAdapter(this, points);
		list_light_points.setAdapter(lightPointsAdapter);
		setDeleteMenu(this);

		// The picker layout and its dialog are built once and reused for every add.
		mainView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_light_points, null);
		dp_heightlight = (DialogPicker) mainView.findViewById(R.id.dp_heightlight);
		dialog = new CommonDialog(this, "亮点选择", 2, mainView);

	}

	@Override
	public void addListeners() {
		iv_add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// Before the dictionary arrives, or after a failed request, taps on the add icon are
			// ignored without a message.
			if (dataD != null)
				setLightPointData(dataD);
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_setting_text:
			Intent it = new Intent();
			// For a java.util list holding "A" and "B" the string form is "[A, B]", which becomes
			// "A, B".
			String str = lightPointsAdapter.getList().toString();
			// strip the surrounding brackets of the list's string form
			if (str != null && str.length() > 1) {
				it.putExtra("str", str.substring(1, str.length() - 1));
			}
			// The caller receives result code 509; the "str" extra is absent when the string is
			// too short to strip.
			setResult(509, it);
			finish();
			break;

		}
	}

	private void setDeleteMenu(final Context context) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(px2dpUtils.dip2px(context, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		list_light_points.setMenuCreator(creator);
		list_light_points.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The value is read before the adapter removes the row, since the removal shifts
				// later rows up by one position.
				lightSet.remove(lightPointsAdapter.getList().get(position));
				lightPointsAdapter.remove(position);
				return false;
			}
		});
	}

	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			if (data.result.dictionaryList != null) {
				dataD = data.result.dictionaryList;
			}
		}
	}

	/**
	 * Errors are ignored, so dataD stays null and the add icon remains inactive.
	 */
	@Override
	public void onErrResponse(VolleyError error) {

	}

	private void setLightPointData(List<DirectoryBean> dictionaryList) {
		// Rebuilt from the dictionary on every tap, in the dictionary's order.
		final ArrayList<String> list = new ArrayList<String>();
		for (DirectoryBean directoryBean : dictionaryList) {
			list.add(directoryBean.value);
		}
		dialog.show();
		dp_heightlight.setData(list, 0);
		// Replaced on each call, so only the listener from the latest open is active.
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats are matched by string equality through the set; on a repeat the dialog
				// stays open so another value can be picked.
				if (lightSet.contains(dp_heightlight.getSelected())) {
					ToastMgr.show("已经选择该亮点");
				} else {
					lightPointsAdapter.add(dp_heightlight.getSelected());
					lightSet.add(dp_heightlight.getSelected());
					dialog.dismiss();
				}
			}
		});

	}
}
