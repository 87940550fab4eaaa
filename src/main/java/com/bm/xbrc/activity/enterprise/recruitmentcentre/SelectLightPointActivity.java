/*
 * Lets the user collect up to five short highlight strings, either by ticking entries from a list
 * passed in through the "datas" intent extra or by typing custom text, and shows the collected
 * strings in a grid. The two adapters keep no copies of their own: they read the activity's
 * showData (the ordered strings shown in the grid) and alreadySelect (the list entries that are
 * ticked) each time they draw, so every change to those collections is followed by a refresh of
 * the affected adapter. Confirming joins the strings with ", ", posts the result on the default
 * EventBus under the key "returnStr" and closes the screen.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.corelibs.views.NoScrollingListView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 选择亮点界面
 */
public class SelectLightPointActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private NavigationBar bar;
	private NoScrollingGridView gridview;
	private NoScrollingListView checkinfo_list;
	private Button btn_del_light, btn_add_light;
	private EditText get_info_edit;

	/**
	 * Stays null when the intent carries no "datas" extra; in that case the list adapter is never
	 * created.
	 */
	private List<DirectoryBean> datas;
	private LightPointAdapter adapter;
	private GridViewAdapter gAdapter;
	private String content;
	private String returnStr;

	// 存储选择的内容
	private Set<DirectoryBean> alreadySelect = new HashSet<DirectoryBean>();
	/**
	 * Holds both ticked values and typed strings in insertion order, so the five-item cap counts
	 * both kinds together.
	 */
	private List<String> showData = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_light_point);

		super.onCreate(savedInstanceState);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		bar.setTitle("选择亮点");
		bar.setBackListener(this);
		bar.showOnlyRightChar(this);
		bar.setRightCharText("确定");

		gridview = (NoScrollingGridView) findViewById(R.id.gridview);
		checkinfo_list = (NoScrollingListView) findViewById(R.id.checkinfo_list);
		btn_del_light = (Button) findViewById(R.id.btn_del_light);
		btn_add_light = (Button) findViewById(R.id.btn_add_light);
		get_info_edit = (EditText) findViewById(R.id.get_info_edit);
	}

	@Override
	public void init() {
		if (getIntent().getSerializableExtra("datas") != null) {
			datas = (List<DirectoryBean>) getIntent().getSerializableExtra(
					"datas");
		}

		// The list adapter reads datas directly, so it is built only when datas exists; this is
		// also why the clear button null-checks adapter.
		if (datas != null) {
			adapter = new LightPointAdapter(this);
			checkinfo_list.setAdapter(adapter);
		}

		gAdapter = new GridViewAdapter(this);
		gridview.setAdapter(gAdapter);
	}

	@Override
	public void addListeners() {
		checkinfo_list.setOnItemClickListener(this);
		btn_del_light.setOnClickListener(this);
		btn_add_light.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_light:// 清除按钮
			// Both collections are cleared together so the list checkboxes stay in step with the
			// emptied grid.
			showData.clear();
			alreadySelect.clear();
			gAdapter.Refresh();
			if (adapter != null) {
				adapter.refresh();
			}
			break;

		case R.id.btn_add_light:// 添加
			// The cap is checked before the input is read, so a full grid rejects any further
			// text, even text that is invalid.
			if (showData.size() >= 5) {
				ToastMgr.show("最多只能选择5个亮点");
				return;
			}
			content = get_info_edit.getText().toString().trim();

			if (content.length() == 0) {
				ToastMgr.show("请输入亮点");
				return;
			} else if (content.length() > 5) {
				ToastMgr.show("输入亮点字数最多5个");
				return;
			}

			if (showData.contains(content)) {
				ToastMgr.show("已经添加该亮点");
			} else {
				showData.add(content);
				gAdapter.Refresh();
			}

			break;
		case R.id.tv_setting_text:// 确定点击事件
			// List.toString gives "[a, b]" for two items and "[]" for none, so a length above 2
			// means at least one item, and stripping the first and last character leaves "a, b".
			returnStr = showData.toString();

			if (returnStr.length() > 2) {
				returnStr = returnStr.substring(1, returnStr.length() - 1);

				EventBus.getDefault().post(
						new EventBusBean("returnStr", returnStr));
				finish();
			} else {
				ToastMgr.show("请选择亮点");
				return;
			}
			break;
		case R.id.ll_back_operate:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap toggles the entry: an entry that is already ticked is unticked and its value is
		// removed from the grid, otherwise it is added.
		if (alreadySelect.contains(datas.get(position))) {
			alreadySelect.remove(datas.get(position));
			// List.remove(Object) drops only the first string equal to this value, which may be a
			// typed string with the same text.
			showData.remove(datas.get(position).value);
		} else {
			// The five-item cap applies only when adding; unticking is always allowed.
			if (showData.size() >= 5) {
				ToastMgr.show("最多只能选择5个亮点");
				return;
			}
			alreadySelect.add(datas.get(position));
			showData.add(datas.get(position).value);
		}
		gAdapter.Refresh();
		adapter.refresh();

	}

	private class LightPointAdapter extends BaseAdapter {
		LayoutInflater inflate;

		public LightPointAdapter(Context c) {
			inflate = LayoutInflater.from(c);
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The checkbox is set on both branches because recycled views keep the state of the row
		 * they last showed.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflate.inflate(R.layout.item_light_point_layout, null);
			}
			CheckBox chk_choose_pay = ViewHolder.get(view,
					R.id.chk_choose_pay);
			TextView tv_value = ViewHolder.get(view, R.id.tv_value);

			tv_value.setText(datas.get(position).value);

			if (alreadySelect.contains(datas.get(position))) {
				chk_choose_pay.setChecked(true);
			} else {
				chk_choose_pay.setChecked(false);
			}

			return view;
		}

		public void refresh() {
			notifyDataSetChanged();
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflate;

		public GridViewAdapter(Context c) {
			mInflate = LayoutInflater.from(c);

		}

		public void Refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return showData.size();
		}

		@Override
		public Object getItem(int position) {
			return showData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each grid cell shows one string from showData, in the order it was added.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mInflate.inflate(R.layout.item_select_gridview, null);
			}

			TextView tv_grid = ViewHolder.get(view, R.id.tv_grid);

			tv_grid.setText(showData.get(position));

			return view;
		}
	}

}
