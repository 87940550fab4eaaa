/*
 * Activity that adds one resume entry, either a work experience or an education record, chosen by
 * the "from" intent extra. Date fields open date pickers that refuse years after the current one
 * and keep the picked year for the end-after-start check at save. Dictionary fields fetch a list
 * through ResumentMangement and pick from it in CheckInfoActivity (request code 1); the shared
 * position field tells the response listener and onActivityResult which field the chosen
 * DirectoryBean fills. Job category reuses a map cached on App and picks in ProvinceActivity
 * (request code 6). Save checks that the fields are filled, compares years, calls addEducationItem
 * or addWorkItem, and finishes when the reply's errorCode is 0.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One layout holds both forms; findViews shows one block and hides the other, and onClick and
 * onActivityResult fill fields from either block.
 */
public class NewWorkExperience extends BaseActivity implements View.OnClickListener {
	private EditText neweducation_company_name;
	private TextView neweducation_starttime;
	private TextView neweducation_endtime;
	private TextView neweducation_company_xinzhi;
	private TextView neweducation_hangyeleibie;
	private TextView neweducation_xinzhidaiyu;
	private EditText neweducation_danrenzhiwei;
	private EditText neweducation_gongzuomiaosu;
	private TextView neweducation_gangweileibie;
	private TextView neweducation_gongzuoxinzhi;
	private Button neweducation_save;
	private ResumentMangement mangement = new ResumentMangement();
	private List<DirectoryBean> directoryLists = new ArrayList<DirectoryBean>();
	private DatePickerDialog datePicker;
	private Intent intent;
	/**
	 * Field the pending pick targets: -1 education level, 0 company nature, 1 industry, 2 job
	 * category, 3 work type, 4 salary, 5 position title.
	 */
	private int position;
	/**
	 * Only the picked year is kept, so the save check compares whole years, not full dates.
	 */
	int eduStartYear;
	int eduEndYear;
	/**
	 * The public strings below hold the values sent to addWorkItem; most are dictionary keys set
	 * in onActivityResult, not the displayed labels.
	 */
	public String sectors;
	public String job_category;
	public String money;
	public String work_Nature;
	public String comapny_Name;
	public String start_Time;
	public String end_Time;
	public String description;
	public String job;
	public String Company_Nature;
	public String parent_job_category;// 职位类别
	int WorkStartYear;
	int WorkEndYear;
	private TextView newework_starttime;
	private TextView newwork_endtime;
	private EditText education_school_name;
	private EditText education_school_major;
	private TextView education_school_education;
	/**
	 * Last DirectoryBean picked in any field; the education save reads bean.key, which the
	 * education-level pick (position -1) sets.
	 */
	private DirectoryBean bean;
	private EditText edit_education_jiaoyujinli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neweducation);
		findViews();
		init();
		addListeners();

	}

	/**
	 * Defaults to 4 when the extra is absent; findViews shows the work form only for 0, while the
	 * save branch takes the education path only for 1.
	 */
	private int from;
	NavigationBar bar;

	@Override
	public void findViews() {
		// Read before the views are looked up because it decides which form block is visible and
		// which title the bar shows.
		from = getIntent().getIntExtra("from", 4);
		bar = (NavigationBar) findViewById(R.id.navi);
		bar.setListener();
		LinearLayout work_lin = (LinearLayout) findViewById(R.id.newwork_line);
		LinearLayout education_line = (LinearLayout) findViewById(R.id.neweducation_line);
		if (from == 0) {
			bar.setTitle("添加工作经历");
			work_lin.setVisibility(View.VISIBLE);
			education_line.setVisibility(View.GONE);
		} else {

			bar.setTitle("添加教育经历");
			work_lin.setVisibility(View.GONE);
			education_line.setVisibility(View.VISIBLE);
		}

		neweducation_company_name = (EditText) findViewById(R.id.neweducation_company_name);
		neweducation_starttime = (TextView) findViewById(R.id.neweducation_starttime);
		neweducation_endtime = (TextView) findViewById(R.id.neweducation_endtime);
		neweducation_company_xinzhi = (TextView) findViewById(R.id.neweducation_company_xinzhi);
		neweducation_hangyeleibie = (TextView) findViewById(R.id.neweducation_hangyeleibie);
		neweducation_gangweileibie = (TextView) findViewById(R.id.neweducation_gangweileibie);
		neweducation_gongzuoxinzhi = (TextView) findViewById(R.id.neweducation_gongzuoxinzhi);
		neweducation_xinzhidaiyu = (TextView) findViewById(R.id.neweducation_xinzhidaiyu);
		neweducation_danrenzhiwei = (EditText) findViewById(R.id.neweducation_danrenzhiwei);
		neweducation_gongzuomiaosu = (EditText) findViewById(R.id.neweducation_gongzuomiaosu);
		neweducation_save = (Button) findViewById(R.id.neweducation_save);
		newework_starttime = (TextView) findViewById(R.id.newework_starttime);
		newwork_endtime = (TextView) findViewById(R.id.newwork_endtime);
		education_school_name = (EditText) findViewById(R.id.education_school_name);
		education_school_major = (EditText) findViewById(R.id.education_school_major);
		education_school_education = (TextView) findViewById(R.id.education_school_education);
		edit_education_jiaoyujinli = (EditText) findViewById(R.id.edit_education_jiaoyujinli);

	}

	@Override
	public void init() {

	}

	@Override
	public void addListeners() {
		neweducation_save.setOnClickListener(this);
		neweducation_starttime.setOnClickListener(this);
		neweducation_endtime.setOnClickListener(this);
		/** 教育 */
		newework_starttime.setOnClickListener(this);
		newwork_endtime.setOnClickListener(this);
		education_school_education.setOnClickListener(this);
		/** 工作 */
		neweducation_save.setOnClickListener(this);
		neweducation_company_xinzhi.setOnClickListener(this);
		neweducation_hangyeleibie.setOnClickListener(this);
		neweducation_gangweileibie.setOnClickListener(this);
		neweducation_gongzuoxinzhi.setOnClickListener(this);
		neweducation_xinzhidaiyu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 选择时间-工作 */
		case R.id.neweducation_starttime:
			// The picker opens on today's date; Calendar.MONTH is zero-based like DatePicker's
			// month, so the two agree.
			datePicker = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							WorkStartYear = year;
							String date = createDateString(year, monthOfYear,
									dayOfMonth);

							int systemyear = Calendar.getInstance().get(
									Calendar.YEAR);
							// Only the year is compared, so a later month of the current year is
							// still accepted; a rejected date leaves the old text in place.
							if (year > systemyear) {
								showToast("选取时间大于当前时间");
							} else {
								neweducation_starttime.setText(date);
							}

						}
					}, Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), Calendar
							.getInstance().get(Calendar.DAY_OF_MONTH));
			datePicker.show();
			break;
		case R.id.neweducation_endtime:
			datePicker = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							WorkEndYear = year;
							String date = createDateString(year, monthOfYear,
									dayOfMonth);
							int systemyear = Calendar.getInstance().get(
									Calendar.YEAR);
							if (year > systemyear) {
								showToast("选取时间大于当前时间");
							} else {
								neweducation_endtime.setText(date);
							}
						}
					}, Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), Calendar
							.getInstance().get(Calendar.DAY_OF_MONTH));
			datePicker.show();
			break;
		// position records which field the next dictionary result belongs to.
		// directoryListener and onActivityResult both read it, so it must hold this
		// field's value before the response arrives.
		case R.id.neweducation_company_xinzhi:
			position = 0;
			loadingDialog.show();
			// The dictionary is named by a code string; the reply goes to directoryListener, which
			// opens the chooser.
			mangement.getDirectory(this, "COMPANY_NATURE@COMPANY",
					directoryListener);
			break;
		case R.id.neweducation_hangyeleibie:
			loadingDialog.show();
			position = 1;
			// Industries come from their own call and listener, which reads industryList rather
			// than dictionaryList.
			mangement.getIndustrys(this, getIndustrys);
			break;
		/** 职位类型 */
		case R.id.neweducation_gangweileibie:
			// Positions are cached on App; if none are loaded yet, getPositions is called and this
			// tap opens nothing, so the user must tap again.
			map = App.getInstance().getPostions();
			if (map == null) {
				App.getInstance().getPositions();
				break;
			}
			List<LocationBean> jobBeans = new ArrayList<LocationBean>();
			List<List<LocationBean>> job = new ArrayList<List<LocationBean>>();

			// Keys and values are appended in the same pass, so job.get(i) holds the child list of
			// jobBeans.get(i).
			for (Map.Entry<LocationBean, List<LocationBean>> entry : map.entrySet()) {
				jobBeans.add(entry.getKey());
				job.add(entry.getValue());
			}

			intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("provinceList", (Serializable) jobBeans);
			intent.putExtra("cityList", (Serializable) job);
			intent.putExtra("type", 0);
			intent.putExtra("from", 1);
			// Request code 6 sends the result to the job-category branch of onActivityResult,
			// which does not read position.
			startActivityForResult(intent, 6);
			position = 2;
			break;

		case R.id.neweducation_gongzuoxinzhi:
			loadingDialog.show();
			// Here position is set after the request starts; the reply is asynchronous and handled
			// on the main thread, so the value is in place before the listener reads it.
			mangement.getDirectory(this, "WORK_TYPE@ALL", directoryListener);
			position = 3;
			break;
		/** 薪资待遇 */
		case R.id.neweducation_xinzhidaiyu:
			loadingDialog.show();
			mangement.getDirectory(this, "SALARY@ALL", directoryListener);
			position = 4;
			break;
		case R.id.neweducation_danrenzhiwei:
			position = 5;
			break;
		/** 选择时间-教育 */
		case R.id.newework_starttime:
			// Same picker as the work dates, but it records eduStartYear and writes to the
			// education start field.
			datePicker = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							eduStartYear = year;
							String date = createDateString(year, monthOfYear,
									dayOfMonth);
							int systemyear = Calendar.getInstance().get(
									Calendar.YEAR);
							if (year > systemyear) {
								showToast("选取时间大于当前时间");
							} else {
								newework_starttime.setText(date);
							}
						}
					}, Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), Calendar
							.getInstance().get(Calendar.DAY_OF_MONTH));
			datePicker.show();
			break;
		case R.id.newwork_endtime:
			datePicker = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							eduEndYear = year;
							String date = createDateString(year, monthOfYear,
									dayOfMonth);
							int systemyear = Calendar.getInstance().get(
									Calendar.YEAR);
							if (year > systemyear) {
								showToast("选取时间大于当前时间");
							} else {
								newwork_endtime.setText(date);

							}
						}
					}, Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), Calendar
							.getInstance().get(Calendar.DAY_OF_MONTH));
			datePicker.show();
			break;
		case R.id.education_school_education:
			loadingDialog.show();
			// -1 marks the education level; both directoryListener and onActivityResult map it to
			// that field.
			position = -1;
			mangement.getDirectory(this, "EDUCATION_LEVEL@ALL",
					directoryListener);
			break;
		case R.id.neweducation_save:
			// Education save needs both dates, school, major and level filled before any request
			// is sent.
			if (from == 1) {
				if (!Tools.isNull(newework_starttime.getText().toString())
						&& !Tools.isNull(getString(newwork_endtime))
						&& !Tools.isNull(getString(education_school_name))
						&& !Tools
								.isNull(getString(education_school_major))
						&& !Tools
								.isNull(getString(education_school_education))
						) {
					// Strict comparison: start 2015 and end 2015 gives 2015 > 2015 false, so
					// same-year entries get the end-after-start toast.
					if (eduEndYear > eduStartYear) {
						loadingDialog.show();
						mangement.addEducationItem(this,
								SharedPreferencesHelper.getInstance(this)
										.getSesCode(),
								getString(education_school_name),
								getString(education_school_major),
								bean.key, getString(newework_starttime),
								getString(newwork_endtime),
								getEducationItemListener);
					} else {
						showToast("结束时间需大于开始时间");
					}
				} else {
					showToast("请完善教育信息");
				}
			} else {
				// All ten work fields must be non-empty after trimming; the dictionary fields are
				// checked through their label text, while the keys sent come from the fields set
				// in onActivityResult.
				if (!Tools.isNull(getString(neweducation_company_name))
						&& !Tools.isNull(getString(neweducation_starttime))
						&& !Tools.isNull(getString(neweducation_endtime))
						&& !Tools.isNull(getString(neweducation_company_xinzhi))
						&& !Tools.isNull(getString(neweducation_hangyeleibie))
						&& !Tools.isNull(getString(neweducation_gangweileibie))
						&& !Tools.isNull(getString(neweducation_gongzuoxinzhi))
						&& !Tools.isNull(getString(neweducation_xinzhidaiyu))
						&& !Tools.isNull(getString(neweducation_danrenzhiwei))
						&& !Tools.isNull(getString(neweducation_gongzuomiaosu))) {
					// Text fields are copied into the public fields here, at save time, unlike the
					// dictionary keys, which were stored when picked.
					comapny_Name = getString(neweducation_company_name);
					start_Time = getString(neweducation_starttime);
					end_Time = getString(neweducation_endtime);
					this.job = getString(neweducation_danrenzhiwei);
					description = getString(neweducation_gongzuomiaosu);
					if (WorkEndYear > WorkStartYear) {
						// The same listener as the education save handles the reply, so a zero
						// errorCode also finishes this screen.
						mangement.addWorkItem(
								this,
								SharedPreferencesHelper.getInstance(this)
										.getSesCode(), start_Time, end_Time,
								comapny_Name, Company_Nature, sectors,
								work_Nature, money, this.job, description,
								job_category, parent_job_category,
								getEducationItemListener);
						loadingDialog.show();
					} else {
						showToast("结束时间需大于开始时间");
					}

				} else {
					showToast("请完善工作信息");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Pads month and day to two digits; month arrives zero-based, so (2015, 2, 7) gives month 3
	 * and returns "2015-03-07".
	 */
	private String createDateString(int year, int monthOfYear, int dayOfMonth) {
		String month="";
		String day="";
		if (monthOfYear+1<10) {
			month="0"+(monthOfYear+1);
		}else {
			month=""+(monthOfYear+1);
		}
		if (dayOfMonth<10) {
			day="0"+dayOfMonth;
		}else {
			day=""+dayOfMonth;
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * Replaced on each job-category tap by the map App returns; keys are parent categories, values
	 * their child categories.
	 */
	Map<LocationBean, List<LocationBean>> map = new HashMap<LocationBean, List<LocationBean>>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is any CheckInfoActivity pick and is routed by position; job category (position
		// 2) returns on code 6 and is handled in its own case.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				switch (position) {
				/** 一级学历 */
				case -1:
					// Each branch keeps the bean, shows its value as label and, for work fields,
					// stores its key for addWorkItem.
					bean = (DirectoryBean) data.getSerializableExtra("data");
					education_school_education.setText(bean.value);
					break;
				/** 公司性质 */
				case 0:
					bean = (DirectoryBean) data.getSerializableExtra("data");
					neweducation_company_xinzhi.setText(bean.value);
					Company_Nature = bean.key;
					break;
				/** 行业类别 */
				case 1:
					bean = (DirectoryBean) data.getSerializableExtra("data");
					neweducation_hangyeleibie.setText(bean.value);
					sectors = bean.key;
					break;
				/** 工作性质 */
				case 3:
					bean = (DirectoryBean) data.getSerializableExtra("data");
					neweducation_gongzuoxinzhi.setText(bean.value);
					work_Nature = bean.key;
					break;
				/** 薪资待遇 */
				case 4:
					bean = (DirectoryBean) data.getSerializableExtra("data");
					neweducation_xinzhidaiyu.setText(bean.value);
					money = bean.key;
					break;
				default:
					break;
				}
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				// The chosen child's key becomes job_category, and the parent's key comes back
				// separately under "parentkey".
				LocationBean citybean = (LocationBean) data
						.getSerializableExtra("data");
				job_category = citybean.key;
				parent_job_category = data.getStringExtra("parentkey");
				neweducation_gangweileibie.setText(citybean.value);
			}
			break;
		default:
			break;
		}
		// Passed on to BaseActivity after local handling, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void showDataDialog(final TextView view) {

	}

	/**
	 * Trims whitespace, so text of only spaces reaches the empty checks as an empty string.
	 */
	public String getString(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * Handles every getDirectory reply: on errorCode 0 with a result it opens CheckInfoActivity
	 * with the list and a position code chosen from this screen's position (-1→3, 0→17, 3→11,
	 * 4→18); other positions send no code.
	 */
	BaseLogic.NListener<BaseData> directoryListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(final BaseData data) {
			loadingDialog.dismiss();
			// A non-zero errorCode shows the server message; errorCode 0 with a null result closes
			// the loading dialog and shows nothing.
			if (data.errorCode == 0) {
				if (data.result != null) {
					directoryLists = data.result.dictionaryList;
					intent = new Intent(NewWorkExperience.this,
							CheckInfoActivity.class);
					intent.putExtra("datas", (Serializable) directoryLists);
					switch (position) {
					case -1:
						intent.putExtra("position", 3);
						break;
					case 0:
						intent.putExtra("position", 17);
						break;
					case 3:
						intent.putExtra("position", 11);
						break;
					case 4:
						intent.putExtra("position", 18);
						break;
					default:
						break;
					}
					// Request code 1 brings the chosen DirectoryBean back to onActivityResult,
					// which sets the field named by position.
					startActivityForResult(intent, 1);
				}
			} else {
				showToast(data.msg);
			}

		}

		// Network errors only close the loading dialog; no message is shown and the field stays
		// unchanged.
		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();

		}
	};
	/**
	 * Industry reply: same flow as directoryListener but always sends position code 20; position
	 * was set to 1, so the result fills sectors.
	 */
	BaseLogic.NListener<BaseData> getIndustrys = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(final BaseData data) {
			loadingDialog.dismiss();
			if (data.errorCode == 0) {
				if (data.result != null) {
					directoryLists = data.result.industryList;
					intent = new Intent(NewWorkExperience.this,
							CheckInfoActivity.class);
					intent.putExtra("datas", (Serializable) directoryLists);
					intent.putExtra("position", 20);
					startActivityForResult(intent, 1);
				}
			} else {
				showToast(data.msg);
			}

		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();

		}
	};

	/**
	 * Shared by addEducationItem and addWorkItem: on errorCode 0 it shows the success toast and
	 * closes the activity, otherwise shows the server message and keeps the form.
	 */
	BaseLogic.NListener<BaseData> getEducationItemListener = new BaseLogic.NListener<BaseData>() {
		@Override
		public void onResponse(final BaseData data) {
			loadingDialog.dismiss();
			if (data.errorCode == 0) {
				showToast("添加成功");
				finish();
			} else {
				showToast(data.msg);
			}

		}

		// On a network failure only the dialog is dismissed, leaving the form open for another
		// save.
		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();

		}
	};

}
