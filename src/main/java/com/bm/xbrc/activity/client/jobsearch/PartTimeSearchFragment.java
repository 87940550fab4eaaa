/*
 * Runs one search screen for two kinds of user: init reads the stored login type once into type
 * and hides the fields that role does not use. Picker rows start activities for a result through
 * the host, and their answers come back through getStringCallBack, which writes into both
 * condition beans whatever the role. The search button sends either a job query, whose first page
 * opens a separate result screen, or a resume query, whose pages fill list_en_search; page,
 * hasMore and isLoading drive the scroll paging. The recent rows are rebuilt from stored JSON on
 * creation, when the fragment is shown again and on EventBus events.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseResumeStoreAdapter;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ClientSearchConditionBean;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.bean.EnterpriseSearchConditionBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.callback.ActivityToFragmentCallback;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.logics.EnterpriseSearchResumeManger;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.RecentRecordQueue;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 职位搜索 / 简历搜索。A job seeker searches positions by keyword, work place, category and salary
 * and gets SearchResultActivity; a company (loginedtype "enterprise") searches resumes by keyword,
 * expected place, category, work experience, education and gender and gets the resumes listed
 * here. Picker results come back through MainActivity as getStringCallBack(index, payload).
 */
public class PartTimeSearchFragment extends Fragment implements ActivityToFragmentCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Cached in onCreateView and used for intents, picker launches and dialogs, so every method
     * that reads it must run after the view is created.
     */
    private Activity mActivity;
    /**
     * Receives -2 for back and -1 for menu, both with the text "menu".
     */
    private FragmentCallback callback;
    /** 0 job seeker, 1 company */
    private int type = 0;

    private NavigationBar navbar_parttime_search;
    private EditText et_search_job_name;
    private Button btn_search;
    private ScrollView scrollView;
    private RelativeLayout rl_work_place, rl_job_categories, rl_salary, rl_work_experience, rl_education, rl_sex;
    private TextView tv_work_place, tv_job_categories, tv_salary, tv_work_experience, tv_education, tv_sex;
    private TextView tv_radar, tv_shake, tv_recent_search;
    /**
     * rl_recently, tv_recently and recentKeys share one index: setRecent fills them from slot 0
     * upward and openRecent reads recentKeys with the same index.
     */
    private RelativeLayout[] rl_recently = new RelativeLayout[3];
    private TextView[] tv_recently = new TextView[3];
    /**
     * Given an adapter only for a company; for a job seeker it stays hidden, because
     * showResults(true) is called only after a resume search.
     */
    private ListView list_en_search;

    /**
     * Job-seeker conditions, kept across searches, so a picked place or category stays in force
     * until a picker replaces it.
     */
    private ClientSearchConditionBean cCondition = new ClientSearchConditionBean();
    /**
     * Company conditions; getStringCallBack writes place and category into this bean and
     * cCondition alike.
     */
    private EnterpriseSearchConditionBean eCondition = new EnterpriseSearchConditionBean();
    /**
     * init creates only the manager that matches type; the other stays null.
     */
    private ClientSearchManager clientManager;
    private EnterpriseSearchResumeManger resumeManager;
    private EnterpriseResumeStoreAdapter resumeAdapter;
    /**
     * pageNo starts at 0 with pageSize 10; searchResume reads both and advances pageNo after each
     * successful page, and a new search button press resets it.
     */
    private Page page = new Page(0, 10, 0);
    /**
     * True while a resume request is in flight, so scroll paging does not send a second one.
     */
    private boolean isLoading = false;
    /**
     * True when the last page came back full, meaning another page may exist.
     */
    private boolean hasMore = false;
    /** what each recent row opens: "positionId,companyId" (job seeker) or resumeId (company) */
    private String[] recentKeys = new String[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before inflation so that findViews, init and the listeners can use it.
        mActivity = getActivity();
        // The host activity must implement FragmentCallback (MainActivity does).
        callback = (FragmentCallback) mActivity;
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_parttime_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: init configures views that findViews has just looked up, and
        // addListeners wires them after init has set the adapter.
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so the bus keeps no reference to a fragment
        // whose view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void findViews(View view) {
        navbar_parttime_search = (NavigationBar) view.findViewById(R.id.navbar_parttime_search);
        et_search_job_name = (EditText) view.findViewById(R.id.et_search_job_name);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        rl_work_place = (RelativeLayout) view.findViewById(R.id.rl_work_place);
        rl_job_categories = (RelativeLayout) view.findViewById(R.id.rl_job_categories);
        rl_salary = (RelativeLayout) view.findViewById(R.id.rl_salary);
        rl_work_experience = (RelativeLayout) view.findViewById(R.id.rl_work_experience);
        rl_education = (RelativeLayout) view.findViewById(R.id.rl_education);
        rl_sex = (RelativeLayout) view.findViewById(R.id.rl_sex);
        tv_work_place = (TextView) view.findViewById(R.id.tv_work_place);
        tv_job_categories = (TextView) view.findViewById(R.id.tv_job_categories);
        tv_salary = (TextView) view.findViewById(R.id.tv_salary);
        tv_work_experience = (TextView) view.findViewById(R.id.tv_work_experience);
        tv_education = (TextView) view.findViewById(R.id.tv_education);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_radar = (TextView) view.findViewById(R.id.tv_radar);
        tv_shake = (TextView) view.findViewById(R.id.tv_shake);
        tv_recent_search = (TextView) view.findViewById(R.id.tv_recent_search);
        rl_recently[0] = (RelativeLayout) view.findViewById(R.id.rl_recently_search_1);
        rl_recently[1] = (RelativeLayout) view.findViewById(R.id.rl_recently_search_2);
        rl_recently[2] = (RelativeLayout) view.findViewById(R.id.rl_recently_search_3);
        tv_recently[0] = (TextView) view.findViewById(R.id.tv_recently_search_1);
        tv_recently[1] = (TextView) view.findViewById(R.id.tv_recently_search_2);
        tv_recently[2] = (TextView) view.findViewById(R.id.tv_recently_search_3);
        list_en_search = (ListView) view.findViewById(R.id.list_en_search);
    }

    private void init() {
        // Only the exact string "enterprise" selects the company layout; a missing value or
        // anything else gives the job-seeker layout.
        type = "enterprise".equals(new SharedPreferencesUtil(mActivity, "loginedtype").getStringByKey("type")) ? 1 : 0;
        // The fragment handles the bar's clicks in the same onClick as the form, telling them
        // apart by view id.
        navbar_parttime_search.showMenuButton(this);
        navbar_parttime_search.setBackListener(this);
        // The right text leads from the resume results back to the conditions (company only).
        navbar_parttime_search.showOnlyRightChar(this);
        navbar_parttime_search.setRightCharText("筛选");
        // The right button starts hidden and afterwards is toggled only by showResults.
        navbar_parttime_search.hideRightButton();
        if (type == 1) {
            navbar_parttime_search.setTitle("简历搜索");
            et_search_job_name.setHint("请输入意向岗位");
            // Salary and the radar and shake shortcuts are shown only to job seekers.
            rl_salary.setVisibility(View.GONE);
            tv_radar.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            resumeManager = new EnterpriseSearchResumeManger();
            // Obtained from AdapterControl and filled later by searchResume through clear and
            // setData.
            resumeAdapter = AdapterControl.getControl().setEnterpriseResumeStoreAdapter(mActivity);
            list_en_search.setAdapter(resumeAdapter);
        } else {
            navbar_parttime_search.setTitle("职位搜索");
            et_search_job_name.setHint("请输入职位名称");
            // Experience, education and gender are filters for the company role only.
            rl_work_experience.setVisibility(View.GONE);
            rl_education.setVisibility(View.GONE);
            rl_sex.setVisibility(View.GONE);
            clientManager = new ClientSearchManager();
        }
        // The screen always opens on the conditions, whatever was shown before the view was
        // recreated.
        showResults(false);
        // Fills the recent rows now; later refreshes come from onHiddenChanged and onEvent.
        setRecent();
    }

    private void addListeners() {
        btn_search.setOnClickListener(this);
        rl_work_place.setOnClickListener(this);
        rl_job_categories.setOnClickListener(this);
        rl_salary.setOnClickListener(this);
        rl_work_experience.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        tv_radar.setOnClickListener(this);
        tv_shake.setOnClickListener(this);
        // All three recent rows get listeners even while hidden; openRecent ignores a slot whose
        // key is null.
        for (RelativeLayout rl : rl_recently) {
            rl.setOnClickListener(this);
        }
        list_en_search.setOnItemClickListener(this);
        list_en_search.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            // Back and menu both go to the host with the text "menu"; only the index differs, and
            // without a callback the tap does nothing.
            case R.id.ll_back_operate:
                if (callback != null) {
                    callback.getInfoFromFragment(-2, "menu");
                }
                break;
            case R.id.ll_menu:
                if (callback != null) {
                    callback.getInfoFromFragment(-1, "menu");
                }
                break;
            // Goes from the results list back to the conditions; the list contents and page are
            // kept, and the next search button press resets the page itself.
            case R.id.tv_setting_text:
                showResults(false);
                break;
            case R.id.btn_search:
                if (type == 1) {
                    // A new resume search restarts at page 0 so that searchResume clears the
                    // adapter before filling it; the job search has no paging here.
                    page = new Page(0, 10, 0);
                    searchResume();
                } else {
                    searchPosition();
                }
                break;
            // Pickers are started from the activity so that their results reach
            // MainActivity.onActivityResult, which hands them back through getStringCallBack.
            case R.id.rl_work_place:
                // The work place has its own picker; the other rows share JobCategoryActivity and
                // pass the list to show in the "type" extra.
                it = new Intent(mActivity, WorkPlaceSelectActivity.class);
                mActivity.startActivityForResult(it, 500);
                break;
            case R.id.rl_job_categories:
                startPicker(0, 501);
                break;
            case R.id.rl_salary:
                // Salary uses picker type 15 with request code 1505, unlike the 50x codes of the
                // other rows.
                startPicker(15, 1505);
                break;
            case R.id.rl_work_experience:
                startPicker(2, 503);
                break;
            case R.id.rl_education:
                startPicker(3, 504);
                break;
            case R.id.rl_sex:
                startPicker(4, 505);
                break;
            // Radar and shake are started from the fragment with startActivity because no result
            // comes back.
            case R.id.tv_radar:
                startActivity(new Intent(mActivity, RadarSearchActivity.class));
                break;
            case R.id.tv_shake:
                startActivity(new Intent(mActivity, ShakeSearchActivity.class));
                break;
            // Each recent row passes its slot index, which matches its position in recentKeys.
            case R.id.rl_recently_search_1:
                openRecent(0);
                break;
            case R.id.rl_recently_search_2:
                openRecent(1);
                break;
            case R.id.rl_recently_search_3:
                openRecent(2);
                break;
            default:
                break;
        }
    }

    private void startPicker(int pickerType, int requestCode) {
        // pickerType selects the list JobCategoryActivity shows; the request is started on the
        // activity rather than the fragment, so requestCode reaches the host unchanged.
        Intent it = new Intent(mActivity, JobCategoryActivity.class);
        it.putExtra("type", pickerType);
        mActivity.startActivityForResult(it, requestCode);
    }

    /**
     * index 0 work place "str,key,pkey", 1 category "str,key,pkey", 2 salary "str",
     * 3 work experience, 4 education, 5 gender, 6 salary level: "str,key". A cleared picker
     * sends empty parts.
     */
    @Override
    public void getStringCallBack(int index, String payload) {
        // The -1 limit keeps trailing empty parts: "A,12,3" gives str "A", key "12" and pkey "3",
        // while "A,12," gives pkey "". A null payload gives no parts, so every field becomes
        // empty.
        String[] parts = payload == null ? new String[0] : payload.split(",", -1);
        String str = part(parts, 0);
        String key = part(parts, 1);
        String pkey = part(parts, 2);
        switch (index) {
            case 0:
                showChoice(tv_work_place, str);
                // Example: "Place,12,3" sets workCityId 12 for the job seeker and, since pkey 3 is
                // not a root, hopeProvince 3 and hopeCity 12 for the company.
                cCondition.workCityId = key;
                cCondition.workCityIdName = str;
                eCondition.hopeCityName = str;
                // Both beans are updated whatever type is; each search sends only its own bean.
                if (isRoot(pkey)) {
                    // A province (or a place without parent) was picked.
                    eCondition.hopeProvince = key;
                    eCondition.hopeCity = "";
                } else {
                    eCondition.hopeProvince = pkey;
                    eCondition.hopeCity = key;
                }
                break;
            case 1:
                showChoice(tv_job_categories, str);
                // Example: "Cat,40,0" counts as a root because pkey is "0", so the company gets
                // big category 40 and an empty small category.
                cCondition.positionTypeId = key;
                cCondition.positionTypeIdName = str;
                eCondition.positionBigCategoryName = str;
                if (isRoot(pkey)) {
                    // A whole big category was checked.
                    eCondition.positionBigCategory = key;
                    eCondition.positionSmallCategory = "";
                } else {
                    eCondition.positionBigCategory = pkey;
                    eCondition.positionSmallCategory = key;
                }
                break;
            case 2:
                showChoice(tv_salary, str);
                // Index 2 carries only text, so the text itself is sent as salaryLevel; index 6
                // sends the key instead.
                cCondition.salaryLevel = str;
                cCondition.salaryLevelName = str;
                break;
            case 3:
                showChoice(tv_work_experience, str);
                // The company-only filters touch eCondition alone; key is what the request sends
                // and str is only for display.
                eCondition.workExperience = key;
                eCondition.workExperienceName = str;
                break;
            case 4:
                showChoice(tv_education, str);
                eCondition.maxEducation = key;
                eCondition.maxEducationName = str;
                break;
            case 5:
                showChoice(tv_sex, str);
                eCondition.gender = key;
                eCondition.genderName = str;
                break;
            case 6:
                showChoice(tv_salary, str);
                cCondition.salaryLevel = key;
                cCondition.salaryLevelName = str;
                break;
            default:
                break;
        }
    }

    /**
     * Missing parts and the literal text "null" both become "", so callers never get null and
     * isRoot can call length without a check.
     */
    private static String part(String[] parts, int i) {
        if (i >= parts.length || "null".equals(parts[i])) {
            return "";
        }
        return parts[i].trim();
    }

    private static boolean isRoot(String parentKey) {
        // Example: "" or "0" means the pick has no parent, so the key is the top level itself,
        // such as a province rather than a city.
        return parentKey.length() == 0 || "0".equals(parentKey);
    }

    private void showChoice(TextView tv, String str) {
        // An empty choice, as sent by a cleared picker, shows 不限 while the condition field holds
        // "".
        tv.setText(str.length() > 0 ? str : "不限");
    }

    /**
     * 职位搜索: the first page opens SearchResultActivity (list mode) with the conditions.
     */
    private void searchPosition() {
        // The keywords are read and trimmed at each search, so editing the box afterwards has no
        // effect until the next search.
        cCondition.keywords = et_search_job_name.getText().toString().trim();
        LatLng latLng = App.getInstance().getLatLng();
        // Without a known location, the coordinates from an earlier search, if any, are sent again
        // because cCondition persists.
        if (latLng != null) {
            cCondition.longitude = latLng.longitude + "";
            cCondition.latitude = latLng.latitude + "";
        }
        DialogUtils.showDialog(mActivity, null);
        // Always asks for page "0" with size "10"; the condition bean is passed to
        // SearchResultActivity so that it has the same filters.
        clientManager.getPositionSerarch(mActivity, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        DialogUtils.dismiss();
                        // errorCode 0 means success; any other code shows the server's msg.
                        if (data.errorCode == 0) {
                            List<PositionSearchBean> list = new ArrayList<PositionSearchBean>();
                            if (data.result != null && data.result.resPositionList != null) {
                                list.addAll(data.result.resPositionList);
                            }
                            // An empty first page keeps the user on this screen with a toast
                            // instead of opening an empty result screen.
                            if (list.size() == 0) {
                                ToastMgr.show("暂无数据");
                                return;
                            }
                            Intent it = new Intent(mActivity, SearchResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("cCondition", cCondition);
                            it.putExtra("bundle", bundle);
                            // The rows are collected into an ArrayList above, so the Serializable
                            // cast always holds.
                            it.putExtra("list", (Serializable) list);
                            it.putExtra("inType", 0);
                            startActivity(it);
                        } else {
                            ToastMgr.show(data.msg);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        // Both callbacks dismiss the dialog first, so it never stays up after the
                        // request ends.
                        DialogUtils.dismiss();
                        ToastMgr.show(error.getMessage());
                    }
                }, "0", "10", cCondition.keywords, cCondition.workCityId, cCondition.positionTypeId,
                cCondition.rangeType, cCondition.longitude, cCondition.latitude, cCondition.orderColumn,
                cCondition.salaryLevel, cCondition.orderType);
    }

    /**
     * 简历搜索: loads page page.pageNo and shows the resumes in list_en_search.
     */
    private void searchResume() {
        // Every page, including those loaded by scrolling, reads the search box again.
        eCondition.keywords = et_search_job_name.getText().toString().trim();
        // Set before the request so that a scroll stop during it cannot start another; both
        // callbacks clear it.
        isLoading = true;
        DialogUtils.showDialog(mActivity, null);
        resumeManager.getResumeSerarch(mActivity, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        DialogUtils.dismiss();
                        isLoading = false;
                        if (data.errorCode == 0) {
                            List<EnterpriseResumeListBean> list = null;
                            if (data.result != null) {
                                list = data.result.resumeSearchPriceList;
                            }
                            // A missing result or list counts as an empty page.
                            if (list == null) {
                                list = new ArrayList<EnterpriseResumeListBean>();
                            }
                            // On the first page the old results are cleared; if it is empty too,
                            // the screen stays on the conditions with a toast and pageNo stays 0.
                            if (page.pageNo == 0) {
                                resumeAdapter.clear();
                                if (list.size() == 0) {
                                    ToastMgr.show("暂无数据");
                                    return;
                                }
                            }
                            // Every page goes through setData, first or later; whether rows are
                            // appended or replaced is up to EnterpriseResumeStoreAdapter.
                            resumeAdapter.setData(list);
                            // Example: with pageSize 10, ten rows back means another page may
                            // exist; seven rows ends the paging.
                            hasMore = list.size() >= page.pageSize;
                            // Advanced only on success, so a failed page is requested again on the
                            // next scroll stop.
                            page.pageNo++;
                            showResults(true);
                        } else {
                            ToastMgr.show(data.msg);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        DialogUtils.dismiss();
                        isLoading = false;
                        ToastMgr.show(error.getMessage());
                    }
                }, "" + page.pageNo, "" + page.pageSize, eCondition.keywords, eCondition.hopeProvince,
                eCondition.hopeCity, eCondition.positionBigCategory, eCondition.positionSmallCategory,
                eCondition.workExperience, eCondition.maxEducation, eCondition.gender,
                eCondition.orderColumn, eCondition.orderType);
    }

    /** Shows the resume results (true) or the search conditions (false). */
    private void showResults(boolean results) {
        // The two views are exclusive: one is GONE whenever the other is VISIBLE.
        scrollView.setVisibility(results ? View.GONE : View.VISIBLE);
        list_en_search.setVisibility(results ? View.VISIBLE : View.GONE);
        if (results) {
            navbar_parttime_search.showRightButton();
        } else {
            navbar_parttime_search.hideRightButton();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter, so the clicked position must match an adapter row.
        EnterpriseResumeListBean bean = (EnterpriseResumeListBean) resumeAdapter.getItem(position);
        Intent it = new Intent(mActivity, ResumeInfo.class);
        // InType 1 is the same value openRecent sends for a company's recent resume; resumeDbId is
        // added only when present.
        it.putExtra("InType", 1);
        it.putExtra("resumeId", bean.resumeId);
        if (bean.resumeDbId != null) {
            it.putExtra("resumeDbId", bean.resumeDbId);
        }
        startActivity(it);
    }

    /**
     * Checked only when scrolling stops, not on every onScroll, so one stop triggers at most one
     * request.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the last row loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && hasMore && !isLoading
                && view.getLastVisiblePosition() >= resumeAdapter.getCount() - 1) {
            // Uses the current page.pageNo, which the previous success has already advanced.
            searchResume();
        }
    }

    /**
     * Required by OnScrollListener; paging is handled only in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 最近浏览: the last three positions (job seeker, written by JobDetailsFragment) or resumes
     * (company, written by ResumeInfo) viewed, newest first.
     */
    private void setRecent() {
        SharedPreferencesHelper spf = SharedPreferencesHelper.getInstance(mActivity);
        // Each role has its own stored record, chosen by type.
        String json = type == 1 ? spf.getEnterpriseRecentRecord() : spf.getUserRecentRecord();
        // Built with 3, the number of recent rows on screen.
        RecentRecordQueue<Map<String, String>> recent = new RecentRecordQueue<Map<String, String>>(3);
        if (json != null && json.length() > 0) {
            // Malformed JSON makes Gson throw a RuntimeException; it is printed and the rows fall
            // back to the empty state below.
            try {
                List<Map<String, String>> stored = new Gson().fromJson(json,
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (stored != null) {
                    for (Map<String, String> map : stored) {
                        // Empty maps are skipped because each row uses the first entry of its map
                        // below.
                        if (map != null && !map.isEmpty()) {
                            recent.add(map);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        int shown = 0;
        // Reads from the last index down, so the last stored record lands in slot 0 and at most
        // three slots fill.
        for (int i = recent.size() - 1; i >= 0 && shown < 3; i--) {
            // Only the first entry of each map is used: its key is what openRecent opens and its
            // value is the row text.
            Map.Entry<String, String> entry = recent.get(i).entrySet().iterator().next();
            recentKeys[shown] = entry.getKey();
            String text = entry.getValue() == null ? "" : entry.getValue();
            // The company record is "position,userName".
            tv_recently[shown].setText(type == 1 ? text.replace(",", "  ") : text);
            rl_recently[shown].setVisibility(View.VISIBLE);
            shown++;
        }
        // Unused slots are hidden and their keys cleared, so openRecent finds null there and does
        // nothing.
        for (int i = shown; i < 3; i++) {
            recentKeys[i] = null;
            rl_recently[i].setVisibility(View.GONE);
        }
        tv_recent_search.setText(shown > 0 ? "最近浏览" : "最近浏览（暂无）");
    }

    private void openRecent(int i) {
        String key = recentKeys[i];
        // Empty slots hold null, as set by setRecent.
        if (key == null) {
            return;
        }
        Intent it;
        if (type == 1) {
            it = new Intent(mActivity, ResumeInfo.class);
            it.putExtra("InType", 1);
            it.putExtra("resumeId", key);
        } else {
            // Example: "88,15" opens position 88 with companyId 15, while "88" or "88,null" sends
            // the positionId only.
            String[] ids = key.split(",", -1);
            it = new Intent(mActivity, OccupationalDetailsActivity.class);
            it.putExtra("positionId", ids[0]);
            if (ids.length > 1 && ids[1].length() > 0 && !"null".equals(ids[1])) {
                it.putExtra("companyId", ids[1]);
            }
        }
        startActivity(it);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The getView check skips the refresh when the fragment is shown without a view, because
        // the rows would not exist.
        if (!hidden && getView() != null) {
            setRecent();
        }
    }

    /**
     * "onresume" (MainActivity resumed with this fragment current) and "refresh" (the results
     * screen closed) reload the recent rows.
     */
    public void onEvent(EventBusBean bean) {
        // Plain onEvent runs on the thread that posted; other tags and a null bean are ignored,
        // and the getView check skips the refresh when there is no view.
        if (bean != null && ("onresume".equals(bean.tag) || "refresh".equals(bean.tag)) && getView() != null) {
            setRecent();
        }
    }
}
