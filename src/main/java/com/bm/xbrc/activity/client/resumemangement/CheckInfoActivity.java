/*
 * Shows one resume field for editing, chosen by the "position" extra, which also indexes types for
 * the title. With a "datas" list it shows a pick list and returns the tapped DirectoryBean, both
 * as the "data" result and as an EventBus post. Without it, it shows a text box and returns the
 * text as "input"; the box's input type, length cap and hint depend on position. findViews must
 * run before init, which reads datas, position and the views it set.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.CheckInfoAdapter;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CheckInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private NavigationBar bar;
	private List<DirectoryBean> datas;
	private int position;
	private CheckInfoAdapter adapter;
	private ListView listView;
	private LinearLayout layout;
	private EditText get_info_edit;
	private Button get_info_sure;
	private RelativeLayout relativeLayout;
	private TextView show_textnum;
	private Button all_delete;
	/**
	 * Indexed by the caller's position extra, so entry order must match the caller's numbering:
	 * for example, 6 is the phone label, 15 the highlights label and 16 the self-introduction
	 * label.
	 */
	private String types[]={"姓名","性别","出生年月","最高学历","工作经验","现居城市","联系电话","邮箱地址","意向职位",
			"意向地区","岗位级别 ","工作性质","期望薪资","教育经历","工作经验","我的亮点","自我介绍","公司性质","薪资待遇","行业列表",
			"行业类别"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkinfo);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		// A null list selects free-text mode in init; a non-null one selects pick-list mode.
		datas = (List<DirectoryBean>) getIntent().getSerializableExtra("datas");
		position = getIntent().getIntExtra("position", -1);
		bar = (NavigationBar) findViewById(R.id.navi);
		bar.setListener();
		bar.setTitle(types[position]);
		listView = (ListView) findViewById(R.id.checkinfo_list);
		layout = (LinearLayout) findViewById(R.id.get_info_lin);
		get_info_edit = (EditText) findViewById(R.id.get_info_edit);
		get_info_sure = (Button) findViewById(R.id.get_info_sure);
		relativeLayout = (RelativeLayout) findViewById(R.id.checkinfo_rel);
		show_textnum = (TextView) findViewById(R.id.show_textnum);
		all_delete = (Button) findViewById(R.id.all_delete);
	}

	@Override
	public void init() {
		
		if (datas == null) {
			
			layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// Self-introduction: the "brief" extra is prefilled only when it is non-null and
			// non-empty. The 300-character cap goes with the counter row, and the confirm action
			// moves to the navigation bar.
			if (position == 16) {
				
				if (getIntent().getStringExtra("brief") != null
						&& getIntent().getStringExtra("brief").length() > 0) {
					
					get_info_edit.setText(getIntent().getStringExtra("brief"));
				}
				get_info_edit.setInputType(InputType.TYPE_CLASS_TEXT);
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(300)});
				relativeLayout.setVisibility(View.VISIBLE);
				get_info_sure.setVisibility(View.GONE);
				// clickListener is already set here because field initializers run before
				// onCreate; unlike get_info_sure, it never adds the "text" flag.
				bar.setRightTextButtonListener("确定", clickListener);
				get_info_edit.setMinHeight(300);
				get_info_edit.setHint("可以描述一下自己的爱好以及对自己的评价等等...");
			} else if (position == 6) {
				get_info_edit.setHint("请输入您的联系电话");
				get_info_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				relativeLayout.setVisibility(View.GONE);
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
			}else if(position==0){
				get_info_edit.setInputType(InputType.TYPE_CLASS_TEXT);
				get_info_edit.setHint("请输入您的姓名");
				relativeLayout.setVisibility(View.GONE);
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
			}else if(position==12){
				get_info_edit.setHint("请输入您的期望薪资");
				get_info_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				relativeLayout.setVisibility(View.GONE);
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(5)});
			}else if(position==7){
				get_info_edit.setHint("请输入您的邮箱地址");
				get_info_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(21)});
				relativeLayout.setVisibility(View.GONE);
			}
		} else {
			// Pick-list mode: the list replaces the text box unless the highlights case below
			// shows both.
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			adapter = new CheckInfoAdapter(this, datas);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// Highlights: the list stays for choosing a preset, and an 8-character box allows a
			// custom entry confirmed by get_info_sure.
			if (position == 15) {
				get_info_edit.setInputType(InputType.TYPE_CLASS_TEXT);
				get_info_edit.setHint("请输入您的其它亮点...");
				get_info_edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8)});
				relativeLayout.setVisibility(View.GONE);
			    layout.setVisibility(View.VISIBLE);
			    get_info_edit.setVisibility(View.VISIBLE);
			    get_info_edit.setMinHeight(40);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This position parameter shadows the field: it is the tapped row, not the field index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("data", datas.get(position));
		setResult(RESULT_OK, intent);
		// The bean is both set as the result and posted, so EventBus subscribers receive it as
		// well as onActivityResult.
		EventBus.getDefault().post(datas.get(position));
		finish();
	}

	@Override
	public void addListeners() {
		get_info_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("input", get_info_edit.getText().toString());
				// Tells the caller the highlights value was typed rather than picked from the
				// list.
				if(position==15){
					intent.putExtra("text", 1);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		all_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher below, which resets the counter to 0.
				get_info_edit.setText("");

			}
		});
		get_info_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the whole new text's length, so 12 typed characters display "12".
				show_textnum.setText(s.toString().length() + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("input", get_info_edit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
