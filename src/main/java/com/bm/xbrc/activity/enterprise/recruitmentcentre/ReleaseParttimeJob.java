/*
 * Lets a company user fill in a job posting form and submit it, either as a new posting or
 * prefilled from an existing position. Each form row opens a picker screen, a date dialog or an
 * editor. Picked values come back through onActivityResult, keyed by the result code the child
 * screen sets, or through EventBus events handled in onEvent. Each value is written both to the
 * matching TextView and to the shared PositionDetailsBean. In edit mode that bean is replaced by
 * the one the server returns, so later picks change the loaded object. Submitting runs check
 * first, collecting missing field labels into setStr, and only then sends the bean's fields to
 * releaseJob, whose reply lands in this activity's own onResponse.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.AppManager;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.bean.PositionDetailsBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.StringUtils;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发布职位
 */
public class ReleaseParttimeJob extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_release_parttime;
    private RelativeLayout rl_job_categories, rl_IndustryCategorys, rl_salary, rl_work_place_select, rl_sex, rl_age, rl_work_time, rl_work_exp,
            rl_education, rl_IndustryLevel, rl_Marriage, rl_language, rl_job_Qualifications, rl_headcount, rl_age_max, rl_job_partment;
    private RelativeLayout rl_light_points, rl_other_welfare, rl_job_description, rl_nature_of_work, rl_positionName, rl_job_responsibilities;
    private TextView tv_job_categories, tv_IndustryCategorys, tv_salary, tv_light_points, tv_work_place_select, tv_job_partment,
            tv_education, tv_work_exp, tv_sex, tv_welfare, tv_job_description, tv_work_time, tv_age, tv_IndustryLevel, tv_Marriage, tv_language,
            tv_job_Qualifications, tv_job_responsibilities, tv_headcount, tv_age_max, tv_nature_of_work, tv_positionName;
    private EditText et_positionName, et_headcount;

    private ScrollView sv_main;

    /**
     * Created on the first tap of the deadline row and reused afterwards, so its starting date is
     * the day of that first tap.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Holds the values sent on submit, and every picker result writes into it. It starts as an
     * empty bean from init and is swapped wholesale by setData in edit mode.
     */
    private PositionDetailsBean bean;

    /**
     * Used only in edit mode, to load the existing position's details.
     */
    private ClientCentreManager cManager;
    /**
     * Sends the final release request. It is created in init, so the submit case in onClick relies
     * on init having run.
     */
    private EnterpriseCentreManger manager;

    /**
     * Id taken from the launching intent in edit mode and used only for the details request;
     * submit sends bean.positionId instead.
     */
    private String positionId;
    /**
     * Launch mode read from the intent extra of the same name: 1 means edit an existing position,
     * and any other value (default 0) means publish a new one.
     */
    private int InType = 0;
    /**
     * Labels of required fields that check found empty. Because it is a set, a label added twice
     * (the two category ids, or the two location ids) appears once in the warning.
     */
    private Set<String> setStr = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate here, so the view hierarchy already exists
        // while the base class's onCreate runs.
        setContentView(R.layout.activity_release_parttime_job);
        super.onCreate(savedInstanceState);
        // Order matters: init reads InType, which addListeners branches on, and addListeners needs
        // the views that findViews looked up.
        findViews();
        init();
        addListeners();
    }


    @Override
    public void findViews() {
        navbar_release_parttime = (NavigationBar) findViewById(R.id.navbar_release_parttime);
        rl_job_categories = (RelativeLayout) findViewById(R.id.rl_job_categories);
        rl_nature_of_work = (RelativeLayout) findViewById(R.id.rl_nature_of_work);
        rl_IndustryCategorys = (RelativeLayout) findViewById(R.id.rl_IndustryCategorys);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_salary = (RelativeLayout) findViewById(R.id.rl_salary);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        rl_headcount = (RelativeLayout) findViewById(R.id.rl_headcount);
        rl_job_partment = (RelativeLayout) findViewById(R.id.rl_job_partment);
        rl_light_points = (RelativeLayout) findViewById(R.id.rl_light_points);
        rl_work_exp = (RelativeLayout) findViewById(R.id.rl_work_exp);
        rl_job_Qualifications = (RelativeLayout) findViewById(R.id.rl_job_Qualifications);
        rl_language = (RelativeLayout) findViewById(R.id.rl_language);
        rl_work_place_select = (RelativeLayout) findViewById(R.id.rl_work_place_select);
        rl_education = (RelativeLayout) findViewById(R.id.rl_education);
        rl_age_max = (RelativeLayout) findViewById(R.id.rl_age_max);
        rl_Marriage = (RelativeLayout) findViewById(R.id.rl_Marriage);
        rl_other_welfare = (RelativeLayout) findViewById(R.id.rl_other_welfare);
        rl_job_description = (RelativeLayout) findViewById(R.id.rl_job_description);
        rl_work_time = (RelativeLayout) findViewById(R.id.rl_work_time);
        rl_IndustryLevel = (RelativeLayout) findViewById(R.id.rl_IndustryLevel);
        rl_job_responsibilities = (RelativeLayout) findViewById(R.id.rl_job_responsibilities);
        rl_positionName = (RelativeLayout) findViewById(R.id.rl_positionName);
        tv_job_categories = (TextView) findViewById(R.id.tv_job_categories);
        tv_nature_of_work = (TextView) findViewById(R.id.tv_nature_of_work);
        tv_IndustryCategorys = (TextView) findViewById(R.id.tv_IndustryCategorys);
        tv_salary = (TextView) findViewById(R.id.tv_salary);

        tv_work_place_select = (TextView) findViewById(R.id.tv_work_place_select);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);

        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_work_exp = (TextView) findViewById(R.id.tv_work_exp);
        tv_IndustryLevel = (TextView) findViewById(R.id.tv_IndustryLevel);
        tv_education = (TextView) findViewById(R.id.tv_education);
        tv_light_points = (TextView) findViewById(R.id.tv_light_points);
        tv_welfare = (TextView) findViewById(R.id.tv_welfare);
        tv_job_description = (TextView) findViewById(R.id.tv_job_description);
        tv_job_responsibilities = (TextView) findViewById(R.id.tv_job_responsibilities);
        // The department text view is looked up by the id tv_job_dpment, which does not follow the
        // field's name.
        tv_job_partment = (TextView) findViewById(R.id.tv_job_dpment);
        tv_Marriage = (TextView) findViewById(R.id.tv_Marriage);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_job_Qualifications = (TextView) findViewById(R.id.tv_job_Qualifications);
        tv_headcount = (TextView) findViewById(R.id.tv_headcount);
        tv_positionName = (TextView) findViewById(R.id.tv_positionName);
        tv_age_max = (TextView) findViewById(R.id.tv_age_max);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        et_positionName = (EditText) findViewById(R.id.et_positionName);
        et_headcount = (EditText) findViewById(R.id.et_headcount);
    }


    @Override
    public void init() {
        // Must be read before addListeners runs, because the title and the details request depend
        // on it.
        InType = getIntent().getIntExtra("InType", 0);
        bean = new PositionDetailsBean();
        manager = new EnterpriseCentreManger();
        // Paired with the unregister in onDestroy. While registered, onEvent receives headcount,
        // name, salary and highlight values from the child screens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void addListeners() {
        //如果是1 则是修改操作
        if (InType == 1) {
            navbar_release_parttime.setTitle("修改职位");
            // Without a position id there is nothing to load, so the screen closes; the rest of
            // this method still runs on the finishing activity.
            if (getIntent().getStringExtra("positionId") != null) {
                positionId = getIntent().getStringExtra("positionId");
                cManager = new ClientCentreManager();
                // Details arrive asynchronously in DetailsListener, which calls setData. Until
                // then the form is empty and bean is the blank one from init.
                cManager.getPositionDetails(this, positionId, new DetailsListener());
            } else {
                ToastMgr.show("加载失败");
                finish();
            }
        } else {
            navbar_release_parttime.setTitle("发布职位");
        }
        navbar_release_parttime.setBackListener(this);
        // The back and submit ids handled in onClick are not registered below, so they reach
        // onClick through these two navigation bar calls.
        navbar_release_parttime.showOnlyRightChar(this);
        navbar_release_parttime.setRightCharText("发布");
        rl_job_categories.setOnClickListener(this);
        rl_nature_of_work.setOnClickListener(this);
        rl_IndustryCategorys.setOnClickListener(this);
        rl_salary.setOnClickListener(this);
        rl_work_place_select.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_work_exp.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_light_points.setOnClickListener(this);
        rl_other_welfare.setOnClickListener(this);
        rl_job_description.setOnClickListener(this);
        rl_job_responsibilities.setOnClickListener(this);
        rl_job_partment.setOnClickListener(this);
        rl_IndustryLevel.setOnClickListener(this);
        rl_work_time.setOnClickListener(this);
        rl_Marriage.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        rl_job_Qualifications.setOnClickListener(this);
        rl_headcount.setOnClickListener(this);
        rl_positionName.setOnClickListener(this);
        rl_age_max.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Stays null for rows that act in place (deadline, highlights, back, submit), so the
        // launch at the end of the method is skipped for them.
        Intent it = null;
        // Most rows only build an intent. The InType extra selects which list or editor the shared
        // target screen shows, and the value chosen there comes back through onActivityResult or
        // onEvent.
        switch (v.getId()) {
            case R.id.rl_positionName:
                //职位名称
                it = new Intent(this, SelectInfoActivity.class);
                it.putExtra("InType", 1);
                break;
            case R.id.rl_job_partment:
                //选择部门
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 10);
                break;
            case R.id.rl_job_categories:
                //职位类别
                it = new Intent(this, PositionSecetedActivity.class);
                it.putExtra("type", 0);
                // The work place row opens the same screen with RerurnType -1 plus PACType 1. Here
                // RerurnType 1 marks the category pick, whose result onActivityResult handles as
                // result code 5000.
                it.putExtra("RerurnType", 1);
                break;
            case R.id.rl_IndustryCategorys:
                //所属行业
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 2);
                break;
            case R.id.rl_IndustryLevel:
                //岗位级别
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 11);
                break;
            case R.id.rl_nature_of_work: //工作性质
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 3);
                break;
            case R.id.rl_headcount:
                //人数
                it = new Intent(this, SelectInfoActivity.class);
                it.putExtra("InType", 0);
                break;
            case R.id.rl_work_time:
                // Built once and cached; the listener checks each picked date before storing it.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so createDateString adds one and pads
                            // both month and day to two digits.
                            String date = createDateString(year, monthOfYear, dayOfMonth);
                            // Only today or a later date is accepted. A rejected pick leaves both
                            // the label and bean.deadline unchanged.
                            if (compareDate(date)) {
                                tv_work_time.setText(date);
                                bean.deadline = date;
                            } else {
                                ToastMgr.show("截止日期必须大于今天");
                            }
                        }
                    }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }

                // Showing the cached dialog again keeps the date last set in its picker rather
                // than resetting to today.
                datePickerDialog.show();
                break;
            case R.id.rl_work_place_select:
                //工作地点
                it = new Intent(this, PositionSecetedActivity.class);
                it.putExtra("type", 0);
                it.putExtra("RerurnType", -1);
                it.putExtra("PACType", 1);
                break;

            case R.id.rl_salary:
                //薪酬
                it = new Intent(this, SelectInfoActivity.class);
                it.putExtra("InType", 2);
                break;
            case R.id.rl_work_exp:
                //工作经验
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 8);
                break;
            case R.id.rl_education:
                //学历要求
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 9);
                break;
            case R.id.rl_age:
                //最小年龄
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 7);
                break;
            case R.id.rl_age_max:
                //最大年龄
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 14);
                break;
            case R.id.rl_sex:
                //性别
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 6);
                break;
            case R.id.rl_Marriage:
                //婚姻状况
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 12);
                break;
            case R.id.rl_language:
                //语言要求
                it = new Intent(this, OptionsActivity.class);
                it.putExtra("InType", 13);
                break;
            case R.id.rl_job_description: //职业描述
                it = new Intent(this, OtherEditActivity.class);
                if (bean != null) {
                    // Passes the current text so the editor opens with it, for example a
                    // description loaded in edit mode; the requirements row below does the same
                    // with duty.
                    it.putExtra("str", bean.desc);
                }
                it.putExtra("InType", 101);
                break;
            case R.id.rl_job_Qualifications: //职位要求
                it = new Intent(this, OtherEditActivity.class);
                if (bean != null) {
                    it.putExtra("str", bean.duty);
                }
                it.putExtra("InType", 102);
                break;
            case R.id.rl_light_points: //职位亮点
                // This list comes from the server first. welfareListener opens the selection screen
                // (request 15) only after the load succeeds.
                sendNetRequest("WELFARE@ALL");
                break;
            case R.id.rl_other_welfare: //员工其他福利
                it = new Intent(this, OtherEditActivity.class);
                it.putExtra("InType", 100);
                break;
            // Back control of the navigation bar.
            case R.id.ll_back_operate:
                finish();
                break;

            case R.id.tv_setting_text:
                // Cleared first so labels from an earlier failed attempt disappear once the user
                // fills those fields.
                setStr.clear();
                if (check()) {
                    // Dismissed in onResponse or onErrResponse once releaseJob answers.
                    loadingDialog.show();
                    // The argument order must follow releaseJob's parameter list exactly, because
                    // a swap between arguments of the same type would still compile. positionId
                    // goes last: in edit mode it is the loaded position's id. The listener is this
                    // activity, so the reply goes to onResponse below rather than to
                    // DetailsListener or welfareListener.
                    manager.releaseJob(this,
                            SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                            bean.departId,
                            bean.positionName,
                            bean.positionTypeBigId,
                            bean.positionTypeSmallId,
                            bean.headCount,
                            bean.workType,
                            bean.totalSalary,
                            bean.workProvince,
                            bean.workCityId,
                            bean.sex,
                            bean.minAge,
                            bean.maxAge,
                            bean.workExperience,
                            bean.minEducation,
                            bean.otherWeal,
                            bean.desc,
                            bean.duty,
                            bean.jobLevel,
                            bean.marriage,
                            bean.language,
                            bean.deadline, bean.positionId, this);
                    Log.i("tester", "bean.positionId:" + bean.positionId);
                } else {
                    // A HashSet keeps no order, so the labels can appear in any order, for example
                    // 请填写：[薪酬, 职位描述].
                    ToastMgr.show("请填写：" + setStr.toString());
                }
                break;

            default:
                break;
        }

        // Every screen launched here uses request code 500. onActivityResult ignores the request
        // code and dispatches on the result code each screen sets.
        if (it != null) {
            startActivityForResult(it, 500);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private boolean compareDate(String date) {
        boolean isCompare = true;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        String nowDate = c2.get(Calendar.YEAR) + "-" + (c2.get(Calendar.MONTH) + 1) + "-" + c2.get(Calendar.DAY_OF_MONTH);
        Log.i("tester", nowDate);
        try {
            c1.setTime(df.parse(date));
            c2.setTime(df.parse(nowDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result = c1.compareTo(c2);
        // The two conditions reduce to result >= 0, so equal days count as valid.
        if (result == 0 || result >= 0)
            isCompare = true;
        else
            isCompare = false;
        return isCompare;
    }

    /**
     * Returns false if any required field is empty per Tools.isNull, adding a display label to
     * setStr for each one. It does not stop at the first gap, so one toast can list every missing
     * field. Department, sex, ages, experience, education, marriage, language, duty and welfare
     * are not checked here.
     */
    private boolean check() {
        boolean flag = true;
        if (Tools.isNull(bean.positionName)) {
            flag = false;
            setStr.add("职位名称");
        }
        if (Tools.isNull(bean.positionTypeBigId)) {
            flag = false;
            setStr.add("职位类别");
        }
        // Same label as the big-category check: both ids come from one category pick, and the set
        // keeps a single copy.
        if (Tools.isNull(bean.positionTypeSmallId)) {
            flag = false;
            setStr.add("职位类别");
        }
        if (Tools.isNull(bean.headCount)) {
            flag = false;
            setStr.add("招聘人数");
        }
        if (Tools.isNull(bean.workType)) {
            flag = false;
            setStr.add("工作性质");
        }
        if (Tools.isNull(bean.totalSalary)) {
            flag = false;
            setStr.add("薪酬");
        }
        if (Tools.isNull(bean.workCityId)) {
            flag = false;
            setStr.add("工作地区");
        }
        // Province and city both come from one location pick, so they share the label.
        if (Tools.isNull(bean.workProvince)) {
            flag = false;
            setStr.add("工作地区");
        }
        if (Tools.isNull(bean.desc)) {
            flag = false;
            setStr.add("职位描述");
        }
        if (Tools.isNull(bean.jobLevel)) {
            flag = false;
            setStr.add("岗位级别");
        }
        if (Tools.isNull(bean.deadline)) {
            flag = false;
            setStr.add("结束时间");
        }
        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on resultCode, not requestCode, because each picker returns its own code. A
        // cancelled screen returns the standard cancel or OK code, which matches no case, so data
        // is not read.
        switch (resultCode) {
            case 502://任职性质
                DirectoryBean NBean = (DirectoryBean) data.getSerializableExtra("bean");
                bean.workType = NBean.key;
                tv_nature_of_work.setText(NBean.value);
                break;
            case 505://性别
                DirectoryBean SexBean = (DirectoryBean) data.getSerializableExtra("bean");
                if (SexBean != null) {
                    bean.sex = SexBean.key;
                    Log.i("tester", "SexBean.key:" + SexBean.key);
                    // Scrolls to a y offset of two thirds of the ScrollView's measured height; a
                    // view 1200 px tall scrolls to 800.
                    sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                    tv_sex.setText(SexBean.value);
                }
                break;

            case 503://薪酬
                DirectoryBean Sbean = (DirectoryBean) data.getSerializableExtra("bean");
                if (Sbean != null) {
                    tv_salary.setText(Sbean.value);
                    bean.totalSalary = Sbean.key;
                }
                break;
            case 507://工作经验
                DirectoryBean Wbean = (DirectoryBean) data.getSerializableExtra("bean");
                bean.workExperience = Wbean.key;
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                tv_work_exp.setText(Wbean.value);

                break;
            case 506://岗位年龄(最小年龄)
                DirectoryBean Abean = (DirectoryBean) data.getSerializableExtra("bean");
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                // A maxAge counts as set only when it is non-null, non-empty and not the text
                // "null". The new minimum is stored only if it is strictly below that maximum:
                // with maxAge "35", picking key "40" shows the toast and keeps the old minimum,
                // while "30" is accepted.
                if (bean.maxAge != null && bean.maxAge.length() > 0 && !"null".equals(bean.maxAge)) {
                    if (Integer.parseInt(bean.maxAge) > Integer.parseInt(Abean.key)) {
                        tv_age.setText(Abean.value);
                        bean.minAge = Abean.key;
                    } else {
                        ToastMgr.show("最大年龄应该大于最小年龄");
                    }
                } else {
                    bean.minAge = Abean.key;
                    tv_age.setText(Abean.value);
                }
                break;
            case 508://学历要求
                DirectoryBean Ebean = (DirectoryBean) data.getSerializableExtra("bean");
                bean.minEducation = Ebean.key;
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                tv_education.setText(Ebean.value);
                break;
            case 504://工作地点
                LocationBean Lbean = (LocationBean) data.getSerializableExtra("bean");
                if (Lbean != null) {
                    tv_work_place_select.setText(Lbean.value);
                    // The location's parentKey becomes the province and its key the city, the two
                    // fields check requires.
                    bean.workProvince = Lbean.parentKey;
                    bean.workCityId = Lbean.key;
                }

                break;
            case 5000:		// 职位类别
                LocationBean ResultBean = (LocationBean) data.getSerializableExtra("bean");
                // The category pick carries both ids: parentKey becomes the big category and key
                // the small one.
                bean.positionTypeBigId = ResultBean.parentKey;
                bean.positionTypeSmallId = ResultBean.key;
                tv_job_categories.setText(ResultBean.value);
                break;
            case 501:		// 所属行业
                DirectoryBean dBean = (DirectoryBean) data.getSerializableExtra("bean");
                tv_IndustryCategorys.setText(dBean.value);
                break;
            case 1002: //婚姻状况
                tv_Marriage.setText(((DirectoryBean) data.getSerializableExtra("bean")).value);
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                bean.marriage = ((DirectoryBean) data.getSerializableExtra("bean")).key;
                break;

            case 1003: //语言要求
                tv_language.setText(((DirectoryBean) data.getSerializableExtra("bean")).value);
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                bean.language = ((DirectoryBean) data.getSerializableExtra("bean")).key;
                break;
            case 1000: //部门选择
                // Department results carry dName and dId rather than value and key.
                tv_job_partment.setText(((DirectoryBean) data.getSerializableExtra("bean")).dName);
                bean.departId = ((DirectoryBean) data.getSerializableExtra("bean")).dId;
                break;
            case 1001://岗位级别
                tv_IndustryLevel.setText(((DirectoryBean) data.getSerializableExtra("bean")).value);
                bean.jobLevel = ((DirectoryBean) data.getSerializableExtra("bean")).key;
                break;
            case 1004://岗位年龄(最大年龄)
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                if (bean.minAge != null && bean.minAge.length() > 0 && !"null".equals(bean.minAge)) {
                    // Mirror of the minimum-age rule: the new maximum must be strictly greater, so
                    // equal minimum and maximum ages are rejected in both cases.
                    if (Integer.parseInt(bean.minAge) < Integer.parseInt(((DirectoryBean) data.getSerializableExtra("bean")).key)) {
                        tv_age_max.setText(((DirectoryBean) data.getSerializableExtra("bean")).value);
                        bean.maxAge = ((DirectoryBean) data.getSerializableExtra("bean")).key;
                    } else {
                        ToastMgr.show("最大年龄应该大于最小年龄");
                    }
                } else {
                    tv_age_max.setText(((DirectoryBean) data.getSerializableExtra("bean")).value);
                    bean.maxAge = ((DirectoryBean) data.getSerializableExtra("bean")).key;
                }

                break;
            case 509://其他福利
                // The full text is stored in otherWeal, while the label shows it cut by
                // subLimitedString with a limit of 20.
                bean.otherWeal = data.getStringExtra("str");
                // A target of twice the measured height lies past the content, so the ScrollView
                // clamps it and ends at the bottom.
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2);
                tv_light_points.setText(StringUtils.subLimitedString(20, data.getStringExtra("str")));
                break;
            case 600://员工福利
                tv_welfare.setText(data.getStringExtra("str"));
                break;
            case 601://职位描述
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight() * 2 / 3);
                bean.desc = data.getStringExtra("str");
                tv_job_description.setText(data.getStringExtra("str"));
                break;
            case 602: //职位要求
                tv_job_Qualifications.setText(data.getStringExtra("str"));
                bean.duty = data.getStringExtra("str");
                break;
        }

        // Called after handling so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseData data) {
        loadingDialog.dismiss();
        if (data.errorCode == 0) {
            ToastMgr.show("发布成功");
            // positionId separates the two outcomes. With an id (edit mode with a loaded bean),
            // finishActivity is called three times and the published list screen opens. Without
            // one, finishActivity is called once.
            if (bean.positionId != null) {
                for (int i = 0; i < 3; i++) {
                    AppManager.getAppManager().finishActivity();
                }
                Intent it = new Intent(this, PublishedPartActivity.class);
                startActivity(it);
            } else {
                AppManager.getAppManager().finishActivity();
            }
        } else {
            ToastMgr.show(data.msg);
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {
        ToastMgr.show(error.getMessage());
        loadingDialog.dismiss();
    }


    /**
     * Receives the position details requested in edit mode. A null resPosition leaves the empty
     * form as it is. No loading dialog is shown for this request, so none is dismissed here.
     */
    class DetailsListener implements BaseLogic.NListener<BaseData> {

        @Override
        public void onResponse(BaseData data) {
            if (data.errorCode == 0) {
                PositionDetailsBean loaded = data.result.resPosition;
                if (loaded != null) {
                    setData(loaded);
                }
            } else {
                ToastMgr.show(data.msg);
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            ToastMgr.show(error.getMessage());
        }

    }

    /**
     * Replaces the form's bean with the loaded one, so a later submit sends its ids and keys. The
     * labels shown come from the bean's label and name fields instead. Only the rows set here are
     * filled; rows such as industry and job level stay blank.
     */
    private void setData(PositionDetailsBean bean) {
        // The parameter shadows the field, so this. is needed to store it.
        this.bean = bean;
        tv_positionName.setText(bean.positionName);
        tv_job_partment.setText(bean.departName);
        tv_headcount.setText(bean.headCount);
        tv_work_time.setText(bean.deadline);
        tv_work_exp.setText(bean.workExprienceLabel);
        tv_education.setText(bean.educationLevelLabel);
        tv_age.setText(bean.minAge);
        tv_age_max.setText(bean.maxAge);
        tv_sex.setText(bean.genderLabel);
        // Concatenating an empty string makes setText receive a String whatever type salary has.
        tv_salary.setText(bean.salary + "");
        tv_job_description.setText(bean.desc);
        tv_job_Qualifications.setText(bean.duty);
        // Highlights are joined with commas and the trailing comma is cut: {"a","b"} builds "a,b,"
        // and shows "a,b".
        if (bean.highlights != null && bean.highlights.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bean.highlights.length; i++) {
                sb.append(bean.highlights[i]).append(",");
            }
            if (sb.length() > 0) {
                tv_light_points.setText(sb.toString().substring(0, sb.length() - 1));
            }
        }
        tv_Marriage.setText(bean.marriage);
        tv_nature_of_work.setText(bean.workTypeLabel);
        tv_work_place_select.setText(bean.locationName);
        // The two category names are joined with no separator between them.
        tv_job_categories.setText(bean.positionTypeBigName + bean.positionTypeSmallName);
    }

    /**
     * Builds yyyy-MM-dd from the picker's values, zero-padding month and day: monthOfYear 2 and
     * dayOfMonth 5 give "-03-05" after the year. The output matches the pattern compareDate
     * parses.
     */
    private String createDateString(int year, int monthOfYear, int dayOfMonth) {
        String month;
        String day;
        if (monthOfYear + 1 < 10) {
            month = "0" + (monthOfYear + 1);
        } else {
            month = "" + (monthOfYear + 1);
        }

        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = "" + dayOfMonth;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Holds the last loaded highlight options, replaced on each successful load.
     */
    List<DirectoryBean> welfareLists = new ArrayList<DirectoryBean>();
    /**
     * Listener for the highlight options request made by sendNetRequest. On success it opens
     * SelectLightPointActivity with request code 15 and passes the list as a Serializable extra.
     * On a server error it only toasts, and on a network error it only dismisses the dialog.
     */
    BaseLogic.NListener<BaseData> welfareListener = new BaseLogic.NListener<BaseData>() {

        @Override
        public void onResponse(BaseData data) {
            loadingDialog.dismiss();
            // A null reply only dismisses the dialog, and no screen opens.
            if (data != null) {
                if (data.errorCode == 0) {
                    welfareLists = data.result.dictionaryList;
                    Intent it = new Intent(ReleaseParttimeJob.this,
                            SelectLightPointActivity.class);
                    it.putExtra("datas", (Serializable) welfareLists);
                    startActivityForResult(it, 15);
                } else
                    showToast(data.msg);
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            loadingDialog.dismiss();
        }
    };

    /**
     * The loading dialog is shown here and dismissed by welfareListener on both success and error.
     */
    public void sendNetRequest(String str) {
        ResumentMangement resumentMangement = new ResumentMangement();
        loadingDialog.show();
        // The reply goes to welfareListener, not to this activity's onResponse.
        resumentMangement.getDirectory(this, str, welfareListener);
    }

    /**
     * EventBus calls this method by its onEvent name for each posted EventBusBean while the
     * activity is registered. Each tag updates one row and its bean field: headCount,
     * positionName, salary, and returnStr for highlights.
     */
    public void onEvent(EventBusBean bean) {
        // The parameter named bean shadows the field, so the form's bean is reached as this.bean.
        if (bean != null) {
            if ("headCount".equals(bean.tag)) {
                this.bean.headCount = bean.text;
                tv_headcount.setText(bean.text);
            }
            if ("positionName".equals(bean.tag)) {
                this.bean.positionName = bean.text;
                tv_positionName.setText(this.bean.positionName);
            }
            if ("salary".equals(bean.tag)) {
                tv_salary.setText(bean.text);
                this.bean.totalSalary = bean.text;
            }
            if ("salary".equals(bean.tag)) {
                tv_salary.setText(bean.text);
                this.bean.totalSalary = bean.text;
            }
            if ("returnStr".equals(bean.tag)) {
                // returnStr writes the same otherWeal field as result code 509, so whichever value
                // arrives last is the one submitted.
                tv_light_points.setText(bean.text);
                this.bean.otherWeal = bean.text;
            }

        }
    }

}
