/*
 * Shows a single-choice list for one field of a hiring form and returns the tapped entry to the
 * calling screen. The caller picks the field with the int extra "InType" (1 to 14). init uses it
 * to set the title and to fill the list, either at once from a local string array (types 1 and 5)
 * or from a server request whose callback builds the adapter later. onItemClick reads the same
 * InType to pack the choice into an Intent and sets a result code unique to that type before
 * finishing. The choice is a String under "str" for the array-backed types and a DirectoryBean
 * under "bean" for all others.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.CheckInfoAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位类别、行业类别、工作性质、薪资、工作地点、
 * 性别要求、年龄要求、经验要求、学历要求、所属部门页面
 */
public class OptionsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Its back listener is this activity, so a tap on the bar's back control arrives in onClick.
     */
    private NavigationBar navbar_options;
    private ListView list_options;
    private TextView tv_show_note;
    /**
     * Rebuilt for each InType, either directly in init or inside a request callback. It stays null
     * while a request is pending, after a failed request, or for an unknown InType, so the list
     * shows no rows and cannot be tapped in those states.
     */
    private CheckInfoAdapter adapter;
    private EnterpriseCentreManger manager;
    /**
     * Holds the last list received from getDirectory or getDpmentList for every server-backed type
     * except 2, which keeps its data in industryLists instead. setDirectoryData or setDpmentData
     * then hands this list to a new adapter.
     */
    private List<DirectoryBean> companyDepartmentList;
    private ResumentMangement resumeManager;
    /**
     * Rows for InType 1. onItemClick indexes this array directly, and the positions match because
     * the adapter is built from this same array.
     */
    private String[] JobCategories = {"销售", "销售管理", "行政", "客服", "市场",
            "公关/媒介", "广告/会展", "财务/税务", "人力资源", "项目管理", "高级管理", "软件开发"};
    private String[] IndustryCategorys = {"互联网/电子商务", "计算机软件",
            "IT服务", "计算机硬件", "互联网/电子商务", "计算机软件", "IT服务", "计算机硬件"};
    private String[] NatureWork = {"全职", "兼职", "实习"};
    private String[] Salarys = {"1000-2000/月", "2000-3000/月", "3000-4000/月",
            "4000-5000/月", "6000-7000/月", "7000-8000/月", "8000-9000/月",
            "9000-10000/月", "10000-11000/月", "11000+/月"};
    /**
     * Rows for InType 5, indexed directly by onItemClick in the same way as JobCategories.
     */
    private String[] WorkPlaces = {"武汉", "甘肃", "北京", "上海", "广州", "深圳",
            "南京", "杭州", "厦门", "山东"};
    private String[] Sexs = {"男", "女", "不限"};
    private String[] Ages = {"18-25", "25-30", "30-35", "35-40", "不限"};
    private String[] Exps = {"1年以下", "1-2年", "2-3年", "3-4年", "不限"};
    private String[] Education = {"初中", "高中", "大专", "本科", "硕士"};
    /**
     * For InType 2 this holds the industry list. onItemClick reads the picked
     * bean from here rather than from the adapter.
     */
    private List<DirectoryBean> industryLists = new ArrayList<>();

    // 选项类型，决定加载的数据和返回的结果码
    private int InType = -1;

    /**
     * The layout is set before super.onCreate, so the views that findViews looks up already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_options);
        super.onCreate(savedInstanceState);
        // findViews must run first because init writes titles to the navigation bar and sets
        // adapters on the list. addListeners runs last, once the list exists.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_options = (NavigationBar) findViewById(R.id.navbar_options);
        // This is the default title. init overwrites it for every InType except 1, which keeps it.
        navbar_options.setTitle("职位类别");
        navbar_options.setBackListener(this);
        list_options = (ListView) findViewById(R.id.list_options);
        tv_show_note = (TextView) findViewById(R.id.tv_show_note);
    }

    @Override
    public void init() {
        manager = new EnterpriseCentreManger();
        resumeManager = new ResumentMangement();
        // A missing extra gives -1. That value matches no case, so the list never gets an adapter.
        InType = getIntent().getIntExtra("InType", -1);
        switch (InType) {
            case 1:
                adapter = new CheckInfoAdapter(this, JobCategories);
                list_options.setAdapter(adapter);
                break;
            case 2:
                navbar_options.setTitle("行业类别");
                // The industry list comes from the resume manager, not from getDirectory. The
                // adapter is built only when errorCode is 0 and both result and industryList are
                // non-null. A network error leaves the list empty and shows nothing.
                resumeManager.getIndustrys(this, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData response) {
                        if (response.errorCode == 0) {
                            if (response.result != null) {
                                industryLists = response.result.industryList;
                                if (industryLists != null) {
                                    adapter = new CheckInfoAdapter(OptionsActivity.this, industryLists);
                                    list_options.setAdapter(adapter);
                                }
                            }
                        } else {
                            showToast(response.msg);
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError err) {
                    }
                });
                break;
            case 3:
                navbar_options.setTitle("工作性质");
                // Each getDirectory type sends a dictionary key and follows the same pattern. On
                // errorCode 0, a non-null dictionaryList is shown through setDirectoryData. Any
                // other code shows a generic load-error toast. A network error reaches
                // onErrResponse, which does nothing.
                manager.getDirectory(this, "WORK_TYPE@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {
                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 4:
                navbar_options.setTitle("薪资");
                manager.getDirectory(this, "SALARY@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {
                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 5:
                navbar_options.setTitle("工作地点");
                adapter = new CheckInfoAdapter(this, WorkPlaces);
                list_options.setAdapter(adapter);
                break;
            case 6:
                navbar_options.setTitle("性别要求");
                manager.getDirectory(this, "SEX@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        // A local "不限" entry with code "0" is appended after the
                                        // server entries. It is always the last row, and a tap on
                                        // it returns this bean with result 505.
                                        companyDepartmentList.add(new DirectoryBean("不限", "0"));
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 7:
                // Types 7 and 14 request the same "AGE@ALL" dictionary. Only the title and the
                // result code (506 or 1004) tell them apart.
                navbar_options.setTitle("最小");
                manager.getDirectory(this, "AGE@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 8:
                navbar_options.setTitle("工作经验");
                // Unlike the other dictionary requests, this key ends in "@SEARCH" rather than
                // "@ALL".
                manager.getDirectory(this, "WORKYEARS@SEARCH",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 9:
                navbar_options.setTitle("学历要求");
                manager.getDirectory(this, "EDUCATION_LEVEL@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
            case 10:// 所属部门
                // Departments are fetched with the company session code read from
                // SharedPreferencesHelper. An empty or null list and any non-zero errorCode all
                // show the note instead of a list. This is the only type that toasts the network
                // error message.
                manager.getDpmentList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                        new BaseLogic.NListener<BaseData>() {

                            @Override
                            public void onResponse(BaseData response) {
                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.companyDepartmentList;
                                    if (companyDepartmentList != null && companyDepartmentList.size() > 0) {
                                        setDpmentData(companyDepartmentList);
                                    } else {
                                        showNote();
                                    }

                                } else {
                                    showNote();
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError err) {
                                ToastMgr.show(err.getMessage());
                            }
                        });
                // This title is set after the request is started. That does not affect what the
                // callback does.
                navbar_options.setTitle("所属部门");
                break;
            case 11:
                navbar_options.setTitle("岗位级别");
                manager.getDirectory(this, "JOB_LEVEL@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;

            case 12:
                navbar_options.setTitle("婚姻状况");
                manager.getDirectory(this, "MARRIAGE_STATE@ALL",
                        new BaseLogic.NListener<BaseData>() {

                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;

            case 13:
                navbar_options.setTitle("语言能力");
                manager.getDirectory(this, "LANGUAGE_LEVEL@ALL",
                        new BaseLogic.NListener<BaseData>() {

                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }

                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;

            case 14:
                navbar_options.setTitle("最大年龄");
                manager.getDirectory(this, "AGE@ALL",
                        new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {

                                if (response.errorCode == 0) {
                                    companyDepartmentList = response.result.dictionaryList;
                                    if (companyDepartmentList != null) {
                                        setDirectoryData(companyDepartmentList);
                                    }
                                } else {
                                    ToastMgr.show("加载出错");
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                            }
                        });
                break;
        }

    }

    @Override
    public void addListeners() {
        // Only the list gets a listener here. The back control was wired in findViews.
        list_options.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing here calls no setResult, so the caller gets the default cancelled result
            // with no data.
            case R.id.ll_back_operate:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Used only by InType 10. It makes the note visible when the company has no departments to
     * pick.
     */
    private void showNote() {
        tv_show_note.setVisibility(View.VISIBLE);
        tv_show_note.setText("您还没有创建部门，更多的企业信息管理操作，请在PC上登录网站(http://www.jobsite.example)进行操作。");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The extra key and the result code both depend on InType. For example, with InType 4 a
        // tap on row 2 puts adapter.getItem(2), cast to DirectoryBean, under "bean" and returns
        // result 503.
        Intent it = new Intent();
        switch (InType) {
            case 1:// 职位类别
                // For example, tapping row 0 returns "销售" under "str" with result 500.
                it.putExtra("str", JobCategories[position]);
                setResult(500, it);
                break;
            case 2:// 行业类别
                // Read from industryLists, the same list the adapter was built from, so the
                // position lines up with the tapped row.
                it.putExtra("bean", industryLists.get(position));
                setResult(501, it);
                break;
            case 3:// 工作性质
                // Every server-backed type casts the adapter item to DirectoryBean. Result codes
                // run from 502 to 508 for InType 3 to 9, and from 1000 to 1004 for InType 10 to
                // 14.
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(502, it);
                break;
            case 4:// 薪资
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(503, it);
                break;
            case 5:// 工作地点
                it.putExtra("str", WorkPlaces[position]);
                setResult(504, it);
                break;
            case 6:// 性别要求
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(505, it);
                break;
            case 7:// 年龄要求
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(506, it);
                break;
            case 8:// 经验要求
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(507, it);
                break;
            case 9:// 学历要求
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(508, it);
                break;
            case 10:// 所属部门
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                // The department adapter was built by setDpmentData, but getItem is read the same
                // way as for the dictionary types.
                setResult(1000, it);
                break;

            case 11: // 岗位级别
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(1001, it);
                break;
            case 12:
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(1002, it);
                break;
            case 13:
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(1003, it);
                break;
            case 14:
                it.putExtra("bean", (DirectoryBean) adapter.getItem(position));
                setResult(1004, it);
                break;
        }
        // Runs for every InType, including one with no matching case, which closes the screen
        // without setting a result.
        finish();
    }

    /**
     * Only the department list uses the three-argument adapter constructor with 1. Every other
     * server list goes through setDirectoryData.
     */
    private void setDpmentData(List<DirectoryBean> companyDepartmentList) {
        // Replaces any earlier adapter, so adapter.getItem in onItemClick reads from this
        // department list.
        adapter = new CheckInfoAdapter(OptionsActivity.this,
                companyDepartmentList, 1);
        list_options.setAdapter(adapter);
    }

    /**
     * Builds a fresh two-argument adapter for the given list and swaps it into the ListView. After
     * that, onItemClick's adapter.getItem(position) returns entries from this list in the same
     * order.
     */
    private void setDirectoryData(List<DirectoryBean> directoryList) {
        adapter = new CheckInfoAdapter(OptionsActivity.this,
                directoryList);
        list_options.setAdapter(adapter);
    }
}
