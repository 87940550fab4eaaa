/*
 * Runs a single-choice picker screen whose list content and result depend on the integer "type"
 * extra read in init. Most modes fill the one ListView from a hard-coded array, a server
 * dictionary, the company's published positions, a serializable "list" extra, or the position and
 * city maps held by App. A tap in onItemClick reads the same index from the display array and from
 * the backing list built in the same order. It puts the chosen text, key or bean on an Intent,
 * sets a result code specific to the mode and finishes. Mode 0 has two levels: tapping a parent
 * row starts this same activity in mode 9 with that parent's children, onActivityResult stores the
 * returned child in NowData, and the "确定" button returns it with code 501.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.bean.PublishPartTimeBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * [求职搜索]
 */
public class JobCategoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //调用类型，0：职位类别，1：薪资待遇，2：工作经历，3：学历，4：性别，5：职位选择，6、7：我的投递，8：城市选择，9：子职位选择，10：企业性质，11：行业类别，12：公司规模，13、14：城市，15：薪资待遇
    private int type = 0;
    /**
     * Title, right button and back action are set per mode; modes that set no title (0, 13, 14)
     * keep the one given in findViews.
     */
    private NavigationBar navi;

    /**
     * Row holding the selected-position label, made visible only in mode 0.
     */
    private LinearLayout ll_position;
    private TextView tv_selected_position;

    /**
     * The single list every mode fills; onItemClick on it decides the result.
     */
    private ListView checkinfo_list;
    /**
     * Display arrays filled from dictionary values. education is reused by modes 3, 10, 11, 12,
     * 13, 14 and 15, so it only holds the values of the current mode.
     */
    private String[] workExp, education, sex;
    private String[] testArr = {"行政", "行政", "行政", "行政", "行政"};
    /**
     * Display values for mode 1, returned as text with code 502; mode 7 replaces them with server
     * values.
     */
    private String[] salaryArr = {"1000+", "2000+", "3000+", "5000+", "8000+",};
    /**
     * Position names built by setPublishData in mode 5, in the same order as publishBean.
     */
    private String[] jobs;
    /**
     * Backing list of the last dictionary response; onItemClick reads the key or whole bean at the
     * tapped index, which only matches because each display array is copied from this list in
     * order.
     */
    private List<DirectoryBean> dictionaryList;
    /**
     * Beans from the "list" extra in modes 8 and 9, kept so a tap can hand back the bean rather
     * than its text.
     */
    private List<LocationBean> dataLocation;

    /**
     * Published positions from mode 5; onItemClick takes positionId from the entry at the tapped
     * index.
     */
    private List<PublishPartTimeBean> publishBean;

    /**
     * Views are bound, the mode is set up and listeners are attached before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_category);
        findViews();
        init();
        addListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        navi = (NavigationBar) findViewById(R.id.navi);
        navi.setTitle("职位类别");
        // Back presses go to this activity's onClick, which finishes on the back view's id.
        navi.setBackListener(this);

        ll_position = (LinearLayout) findViewById(R.id.ll_position);

        tv_selected_position = (TextView) findViewById(R.id.tv_selected_position);
        checkinfo_list = (ListView) findViewById(R.id.checkinfo_list);
    }

    /**
     * Map from a parent entry to its children: App's position map in mode 0, App's city map in
     * modes 13 and 14.
     */
    private Map<LocationBean, List<LocationBean>> positions;
    /**
     * Sorted beans for modes 13 and 14, in the same order as education, so a tap returns
     * arrays[position].
     */
    private LocationBean[] arrays;

    @Override
    public void init() {
        SettingsManager sManager = new SettingsManager();
        // A missing extra gives mode 0, the two-level position picker.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                ll_position.setVisibility(View.VISIBLE);
                // The confirm button calls this activity's onClick, whose mode 0 branch returns
                // NowData.
                navi.setRightTextButtonListener("确定", this);
                positions = App.getInstance().getPostions();

                // Keys are copied into a list, sorted and shown with checkboxes; a missing or
                // empty map shows a toast and leaves the list empty.
                if (positions != null && positions.keySet() != null && positions.keySet().size() > 0) {
                    List<LocationBean> postionsList = new ArrayList<LocationBean>();
                    for (LocationBean location : positions.keySet()) {
                        postionsList.add(location);
                    }
                    pAdapter = new positiosAdapter(this, sort(postionsList));
                    checkinfo_list.setAdapter(pAdapter);
                } else {
                    ToastMgr.show("加载数据失败");
                }

                break;
            case 1:
                checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, salaryArr));
                navi.setTitle("薪资待遇");
                break;
            case 2:
                navi.setTitle("工作经历");
                // Clearing returns code 503 with empty "str" and "key", the same code a real pick
                // uses, so the caller sees an emptied value rather than a cancel.
                navi.setRightTextButtonListener("清空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnNull(503);
                    }
                });
                // Errors are ignored, leaving the list empty. On errorCode 0 with a list, values
                // are copied in order, so index i of workExp and of dictionaryList is the same
                // entry; a tap returns code 503.
                sManager.getDirectory(this, "WORK_EXP@ALL", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                workExp = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    workExp[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, workExp));
                            }
                        }
                    }
                });
                break;
            case 3:
                navi.setTitle("最高学历");
                navi.setRightTextButtonListener("清空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnNull(504);

                    }
                });
                // Same pattern as mode 2; a tap returns the value and key with code 504, and
                // clearing returns 504 with empty strings.
                sManager.getDirectory(this, "EDUCATION_LEVEL@ALL", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                education = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    education[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, education));
                            }
                        }
                    }
                });
                break;
            case 4:
                navi.setRightTextButtonListener("清空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnNull(505);

                    }
                });

                // Same pattern with code 505; the title below is set once the request has been
                // issued.
                sManager.getDirectory(this, "SEX@ALL", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                sex = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    sex[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, sex));
                            }
                        }
                    }
                });
                navi.setTitle("性别");
                break;
            case 5:
                navi.setTitle("选择职位");
                navi.hideRightCharText();
                EnterpriseCentreManger manager = new EnterpriseCentreManger();
                // Loads the company's published positions with the company session code from
                // preferences; "0" and "1000" are passed as they stand.
                manager.getPublishedJobInvalidate(JobCategoryActivity.this, SharedPreferencesHelper.getInstance(JobCategoryActivity.this).getCompanySesCode(), "0", "1000", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            publishBean = obj.result.companyPositionList;

                            if (publishBean != null)
                                setPublishData(publishBean);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }
                });

                break;
            case 6:
                if (jobs != null)
                    checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, jobs));
                navi.setTitle("我的投递");
                navi.setRightCharText("筛选");
                break;
            case 7:
                // Fills salaryArr from the server, replacing the hard-coded values.
                sManager.getDirectory(this, "SALARY@ALL", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                salaryArr = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    salaryArr[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, salaryArr));
                            }
                        }
                    }
                });
                navi.setTitle("我的投递");
                navi.setRightCharText("筛选");
                break;
            case 8:
                navi.setTitle("城市选择");
                navi.hideRightCharText();

                // Requires a serializable "list" extra of LocationBean; each bean's value is shown
                // in list order, so dataLocation.get(position) is the tapped bean.
                dataLocation = (List<LocationBean>) getIntent().getSerializableExtra("list");
                List<String> dataStr = new ArrayList<String>();
                for (LocationBean locationBean : dataLocation) {
                    dataStr.add(locationBean.value);
                }
                checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, dataStr));
                break;
            case 9:
                navi.setTitle("职位选择");
                navi.hideRightCharText();
                // Child level of mode 0: the list is the tapped parent's children, and a tap hands
                // the bean back to that parent.
                dataLocation = (List<LocationBean>) getIntent().getSerializableExtra("list");
                List<String> dataStrs = new ArrayList<String>();
                for (LocationBean locationBean : dataLocation) {
                    dataStrs.add(locationBean.value);
                }
                checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, dataStrs));
                break;
            case 10:
                navi.setTitle("企业性质");
                // Reuses education and dictionaryList; a tap returns the whole DirectoryBean under
                // "data" with code 1500.
                sManager.getDirectory(this, "COMPANY_NATURE@COMPANY", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                education = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    education[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, education));
                            }
                        }
                    }
                });
                break;
            case 11:
                navi.setTitle("行业类别");
                ResumentMangement rmanager = new ResumentMangement();
                // Industries arrive in industryList but are stored in dictionaryList, so
                // onItemClick treats them like the other dictionaries and returns code 1501.
                rmanager.getIndustrys(this, new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.industryList;

                            if (dictionaryList != null) {
                                education = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    education[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, education));
                            }
                        }
                    }
                });
                break;
            case 12:
                navi.setTitle("公司规模");
                // Same handling as mode 10, returning the chosen DirectoryBean with code 1502.
                sManager.getDirectory(this, "EMPLOYEE_NUM@COMPANY", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                education = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    education[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, education));
                            }
                        }
                    }
                });
                break;
            case 13:
                // Top-level keys of the city map are sorted into arrays and their values shown; a
                // tap returns the bean with code 1503.
                positions = App.getInstance().getCitys();

                if (positions != null && positions.keySet() != null && positions.keySet().size() > 0) {
                    List<LocationBean> postionsList = new ArrayList<LocationBean>();

                    for (LocationBean location : positions.keySet()) {
                        postionsList.add(location);
                    }

                    arrays = sort(postionsList);

                    education = new String[arrays.length];

                    for (int i = 0; i < arrays.length; i++) {
                        education[i] = arrays[i].value;
                    }

                    checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, education));
                } else {
                    ToastMgr.show("加载数据失败");
                }

                break;
            case 14:
                LocationBean Lbean = null;
                // Requires a "bean" extra: a city, whose parentKey (its province) is compared with the
                // city map's own keys, and the matching map instance is used for get, so the lookup does
                // not depend on the passed bean's equals or hashCode. If several keys match, the last one wins.
                if (getIntent().getSerializableExtra("bean") != null) {
                    LocationBean llBean = (LocationBean) getIntent().getSerializableExtra("bean");
                    positions = App.getInstance().getCitys();
                    for (LocationBean l : positions.keySet()) {
                        if (l.key.equals(llBean.parentKey)) {
                            Lbean = l;
                        }
                    }
                }
                // Returning here skips the rest of setup, so the list stays empty; onCreate still
                // attaches the item listener afterwards.
                if (Lbean == null) {
                    ToastMgr.show("加载失败");
                    return;
                }
                if (positions != null && positions.keySet() != null && positions.keySet().size() > 0) {
                    // Children of the matched key are sorted into a new array, leaving the map's
                    // own list in its stored order; an empty or missing child list only shows a
                    // toast.
                    List<LocationBean> postionsList = positions.get(Lbean);

                    if (postionsList != null && postionsList.size() != 0) {
                        arrays = sort(postionsList);

                        education = new String[arrays.length];

                        for (int i = 0; i < arrays.length; i++) {
                            education[i] = arrays[i].value;
                        }

                        checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, education));
                    } else {
                        ToastMgr.show("没有可供选择的城市");
                    }
                } else {
                    ToastMgr.show("加载数据失败");
                }
                break;
            case 15:
                navi.setTitle("薪资待遇");
                navi.setRightTextButtonListener("清空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnNull(1505);
                    }
                });
                // Fetches salary values into education; a tap returns the value and key with code
                // 1505, and clearing returns 1505 with empty strings.
                sManager.getDirectory(this, "SALARY@ALL", new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onErrResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(BaseData obj) {
                        if (obj.errorCode == 0) {
                            dictionaryList = obj.result.dictionaryList;

                            if (dictionaryList != null) {
                                education = new String[dictionaryList.size()];

                                for (int i = 0; i < dictionaryList.size(); i++) {
                                    education[i] = dictionaryList.get(i).value;
                                }

                                checkinfo_list.setAdapter(new ArrayAdapter<>(JobCategoryActivity.this, R.layout.item_job_category_list, R.id.tv_category, education));
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void addListeners() {
        // Only row taps are handled here; mode 0 checkboxes have their own listener inside
        // positiosAdapter.
        checkinfo_list.setOnItemClickListener(this);
    }

    /**
     * Copies names in list order so jobs[i] and publishBean.get(i) are the same position, then
     * shows them.
     */
    private void setPublishData(List<PublishPartTimeBean> list) {
        jobs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            jobs[i] = list.get(i).positionName;
        }
        if (jobs != null)
            checkinfo_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_job_category_list, R.id.tv_category, jobs));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the confirm branch acts only in mode 0.
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.tv_setting_text:
                if (type == 0) {
                    Intent intent = new Intent();
                    // Returns the checked or child-picked entry's value, key and parentKey with
                    // code 501; with nothing selected it shows a toast and stays open.
                    if (NowData != null) {
                        intent.putExtra("str", NowData.value);
                        intent.putExtra("key", NowData.key);
                        intent.putExtra("pkey", NowData.parentKey);
                        setResult(501, intent);
                        finish();
                    } else {
                        ToastMgr.show("请选择");
                    }
                }
                break;
        }
    }

    /**
     * Maps the tapped index to a result for the current mode; every mode that reaches the end
     * finishes, and modes with no case here finish without setting a result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (type) {
            case 0:
                // Opens this activity in mode 9 with the tapped parent's children under request
                // code 1000; returning skips finish so this level stays open for the child's
                // answer.
                Intent it = new Intent(this, JobCategoryActivity.class);
                it.putExtra("type", 9);
                it.putExtra("list", (Serializable) positions.get(pAdapter.getItem(position)));
                startActivityForResult(it, 1000);
                return;
            case 1:
                intent.putExtra("str", salaryArr[position]);
                setResult(502, intent);
                break;
            case 2:
                intent.putExtra("str", workExp[position]);
                intent.putExtra("key", dictionaryList.get(position).key);
                setResult(503, intent);
                break;
            case 3:
                intent.putExtra("str", education[position]);
                intent.putExtra("key", dictionaryList.get(position).key);
                setResult(504, intent);
                break;
            case 4:
                intent.putExtra("str", sex[position]);
                intent.putExtra("key", dictionaryList.get(position).key);
                setResult(505, intent);
                break;
            case 5:

                // Without loaded names the tap is ignored and the screen stays open.
                if (jobs == null)
                    return;
                intent.putExtra("str", jobs[position]);
                intent.putExtra("id", publishBean.get(position).positionId);
                setResult(506, intent);
                break;
            case 8:
                // The chosen bean goes to EventBus subscribers; no result is set, so the caller
                // gets the default canceled result.
                EventBus.getDefault().post(dataLocation.get(position));
                break;
            case 9:
                // The bean is returned under "str" with code 1100, which onActivityResult in the
                // mode 0 parent reads back into NowData.
                intent.putExtra("str", dataLocation.get(position));
                setResult(1100, intent);
                break;
            case 10:
                intent.putExtra("data", dictionaryList.get(position));
                setResult(1500, intent);
                break;
            case 11:
                intent.putExtra("data", dictionaryList.get(position));
                setResult(1501, intent);
                break;
            case 12:
                intent.putExtra("data", dictionaryList.get(position));
                setResult(1502, intent);
                break;
            case 13:
                intent.putExtra("data", arrays[position]);
                setResult(1503, intent);
                break;
            case 14:
                intent.putExtra("data", arrays[position]);
                setResult(1504, intent);
                break;
            case 15:
                intent.putExtra("str", education[position]);
                intent.putExtra("key", dictionaryList.get(position).key);
                setResult(1505, intent);
                break;
        }
        finish();
    }

    /**
     * Both toArray calls fill the same presized array and return it, so the sorted result is a new
     * array and the source list keeps its order. Arrays.sort uses natural ordering, so
     * LocationBean must be Comparable; a list of three beans comes back as three beans in
     * compareTo order.
     */
    private LocationBean[] sort(List<LocationBean> list) {
        LocationBean[] arrays = list.toArray(new LocationBean[list.size()]);
        LocationBean[] sorted = list.toArray(arrays);
        Arrays.sort(sorted);
        return sorted;
    }

    private positiosAdapter pAdapter;
    private Set<LocationBean> positionsSet = new HashSet<LocationBean>();

    /**
     * Single-choice list for mode 0: currentPosition marks the one checked row, -1 meaning none,
     * and checking a row rebinds every visible row so the others uncheck.
     */
    class positiosAdapter extends BaseAdapter {
        private int currentPosition = -1;
        private LayoutInflater mLayoutInflater;
        private LocationBean[] data;

        public positiosAdapter(Context c, LocationBean[] data) {
            mLayoutInflater = LayoutInflater.from(c);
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

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only a missing view inflates a new one.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_pick_positions, null);
            }

            CheckBox chk_choose_pay = ViewHolder.get(convertView, R.id.chk_choose_pay);
            // The listener is replaced on each bind with the current position. Checking row 2 sets
            // currentPosition to 2 and NowData to data[2], updates the label, then
            // notifyDataSetChanged unchecks the row that was checked before.
            chk_choose_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        currentPosition = position;
                        NowData = data[position];
                        setStr();
                        notifyDataSetChanged();
                    }
                }
            });

            // The listener is attached before this, so restoring a checked state on a recycled row
            // runs it again with the same position and the same NowData; unchecking does nothing
            // because only isChecked true is handled.
            if (currentPosition != position) {
                chk_choose_pay.setChecked(false);
            } else {
                chk_choose_pay.setChecked(true);
            }
            TextView tv_positions_parent = ViewHolder.get(convertView, R.id.tv_positions_parent);
            tv_positions_parent.setText(data[position].value);
            return convertView;
        }


    }

    /**
     * Current mode 0 selection, set by a checkbox or by the child picker's result and read by the
     * confirm button.
     */
    private LocationBean NowData;

    /**
     * Any non-canceled result is taken as a child pick, whatever the request code, and replaces
     * NowData; a back press from the child returns canceled and keeps the old selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            NowData = (LocationBean) data.getSerializableExtra("str");
            setStr();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the selected value, or clears the label when nothing is selected.
     */
    private void setStr() {
        if (NowData != null) {
            tv_selected_position.setText(NowData.value);
        } else {
            tv_selected_position.setText("");
        }
    }

    private Set<Integer> record = new HashSet<Integer>();

    /**
     * Used by the clear buttons: returns empty "str" and "key" under the given result code and
     * finishes.
     */
    private void returnNull(int flag) {
        Intent intent = new Intent();
        intent.putExtra("str", "");
        intent.putExtra("key", "");
        setResult(flag, intent);
        finish();
    }
}
