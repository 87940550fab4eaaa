/*
 * Shows job search results in a pull-to-refresh list, lets the user re-sort them with four tabs,
 * and lets the user apply to a position from a row's button. init reads the search conditions from
 * the fragment arguments and requests the first page through ClientSearchManager. Every search
 * reply, whether from init, a tab tap or a pull-up, arrives at onResponse, which adopts the
 * server's Page and appends rows through setData. The tabs and the pull-up share cConditionBean
 * and page, so a tab tap rewrites the sort fields, resets page and clears the adapter before it
 * searches again. A row button first checks whether the user's resume is complete, then either
 * applies or offers to open the resume editor.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.SearchResultListAdapter;
import com.bm.xbrc.activity.client.resumemangement.NewResumeActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ClientSearchConditionBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.callback.ItemButtonCallBack;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultListFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, BaseLogic.NListener<BaseData>,
        ItemButtonCallBack<PositionSearchBean> {
    /**
     * Runs every search and apply request. Searches pass this fragment as the listener, so their
     * replies all land in onResponse and onErrResponse.
     */
    private ClientSearchManager manager;
    /**
     * Set from the "list" argument in init, then replaced in setData by only the latest page, so
     * it never holds the rows the adapter has gathered.
     */
    public List<PositionSearchBean> data;
    private LinearLayout ll_tab_distance, ll_tab_edu, ll_tab_publishtime, ll_tab_salary;
    private ImageView iv_tab_distance, iv_tab_edu, iv_tab_publishtime, iv_tab_salary;
    private PullToRefreshListView list_result_list;
    private TextView tv_tab_salary, tv_tab_publishtime, tv_tab_edu, tv_tab_distance;
    private SearchResultListAdapter adapter;
    // positionTypeId工作类型 workCityId工作城市 rangeType范围 keywords关键字 经纬度
    private String positionTypeId, workCityId, rangeType, KeyWords, longitude, latitude;
    /**
     * The current search conditions, plus sort column and order. init may replace it with the
     * "cCondition" argument, and the tabs then change only its orderColumn and orderType.
     */
    private ClientSearchConditionBean cConditionBean = new ClientSearchConditionBean();
    /**
     * Paging state. After each reply it is the server's Page with pageNo advanced, so the next
     * pull-up asks for the following page. Each tab tap resets it.
     */
    private Page page = new Page(0, 10, 0);
    /**
     * Built lazily on the first call to showUpdateDialog and reused after that.
     */
    private CommonDialog commonDialog;

    /**
     * Message 1000 ends the list's refresh animation. Sending it puts the call on the handler's
     * queue, so it runs after the current callback has returned rather than inside it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    list_result_list.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Sort direction toggle for the salary tab. It is not reset when another tab is chosen, so the
     * salary tab resumes toggling from where it left off.
     */
    private boolean isOrder = false;
    /**
     * Reused by each rotation. setRotate replaces the earlier transform instead of adding to it.
     */
    private Matrix matrix = new Matrix();
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the context for dialogs, toasts, the adapter and requests.
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_search_result_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: init needs the views found here, and addListeners calls
        // adapter.setCallBack, so the adapter must already exist when it runs.
        findViews(view);
        init();
        addListeners();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void findViews(View view) {
        ll_tab_distance = (LinearLayout) view.findViewById(R.id.ll_tab_distance);
        ll_tab_edu = (LinearLayout) view.findViewById(R.id.ll_tab_edu);
        ll_tab_publishtime = (LinearLayout) view.findViewById(R.id.ll_tab_publishtime);
        ll_tab_salary = (LinearLayout) view.findViewById(R.id.ll_tab_salary);

        iv_tab_distance = (ImageView) view.findViewById(R.id.iv_tab_distance);
        iv_tab_edu = (ImageView) view.findViewById(R.id.iv_tab_edu);
        iv_tab_publishtime = (ImageView) view.findViewById(R.id.iv_tab_publishtime);
        iv_tab_salary = (ImageView) view.findViewById(R.id.iv_tab_salary);

        list_result_list = (PullToRefreshListView) view.findViewById(R.id.list_result_list);

        tv_tab_salary = (TextView) view.findViewById(R.id.tv_tab_salary);
        tv_tab_publishtime = (TextView) view.findViewById(R.id.tv_tab_publishtime);
        tv_tab_edu = (TextView) view.findViewById(R.id.tv_tab_edu);
        tv_tab_distance = (TextView) view.findViewById(R.id.tv_tab_distance);
    }

    /**
     * Puts the list in pull-down and pull-up mode, builds the manager and adapter, and starts the
     * first search. Without a "list" argument, no adapter is set on the list and nothing is
     * requested.
     */
    private void init() {
        list_result_list.setMode(PullToRefreshBase.Mode.BOTH);
        manager = new ClientSearchManager();
        adapter = AdapterControl.getControl().setResultListAdapter(mActivity);
        Bundle args = getArguments();
        if (args != null && args.getSerializable("list") != null) {
            data = (List<PositionSearchBean>) args.getSerializable("list");
            // If "cCondition" is absent, the search runs with the empty default
            // ClientSearchConditionBean.
            if (args.getSerializable("cCondition") != null) {
                cConditionBean = (ClientSearchConditionBean) args.getSerializable("cCondition");
            }
            if (data != null) {
                list_result_list.setAdapter(adapter);
                DialogUtils.showDialog(mActivity, null);
                // The passed-in list (the first page, kept for the map) is not shown here: this
                // requests pageNo 0 with the same conditions, so its rows are not listed twice.
                manager.getPositionSerarch(mActivity, this, "" + page.pageNo, "" + page.pageSize,
                        cConditionBean.keywords, cConditionBean.workCityId, cConditionBean.positionTypeId,
                        cConditionBean.rangeType, cConditionBean.longitude, cConditionBean.latitude,
                        cConditionBean.orderColumn, cConditionBean.salaryLevel, cConditionBean.orderType);
            } else {
                ToastMgr.show("获取数据失败");
            }
        }
    }

    private void addListeners() {
        ll_tab_distance.setOnClickListener(this);
        ll_tab_edu.setOnClickListener(this);
        ll_tab_publishtime.setOnClickListener(this);
        ll_tab_salary.setOnClickListener(this);
        list_result_list.setOnItemClickListener(this);
        list_result_list.setOnRefreshListener(this);
        // Routes each row's button press to getMessage.
        adapter.setCallBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_distance:
                showArrow(0);
                break;
            case R.id.ll_tab_edu:
                showArrow(1);
                break;
            case R.id.ll_tab_publishtime:
                showArrow(2);
                break;
            case R.id.ll_tab_salary:
                showArrow(3);
                break;

            default:
                break;
        }
    }

    /**
     * Index 0 to 3 stands for the distance, education, publish-time and salary tabs. Each
     * highlights its tab text and arrow, sets orderColumn to "1" through "4" and resets page. The
     * shared tail then clears the adapter and searches from the first page with a loading dialog.
     */
    private void showArrow(int index) {
        switch (index) {
            case 0:
                // Cases 0 and 1 also tell the adapter which mode to show, while case 2 leaves the
                // adapter's mode as it was.
                adapter.setFreshOrPublish(0);
                tv_tab_distance.setTextColor(getResources().getColor(R.color.Orange));
                tv_tab_salary.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_edu.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_publishtime.setTextColor(getResources().getColor(R.color.text_color));

                iv_tab_distance.setVisibility(View.VISIBLE);
                iv_tab_edu.setVisibility(View.INVISIBLE);
                iv_tab_publishtime.setVisibility(View.INVISIBLE);
                iv_tab_salary.setVisibility(View.INVISIBLE);
                cConditionBean.orderColumn = "1";
                page = new Page(0, 10, 0);
                break;
            case 1:
                adapter.setFreshOrPublish(1);
                tv_tab_distance.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_salary.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_edu.setTextColor(getResources().getColor(R.color.Orange));
                tv_tab_publishtime.setTextColor(getResources().getColor(R.color.text_color));

                iv_tab_edu.setVisibility(View.VISIBLE);
                iv_tab_distance.setVisibility(View.INVISIBLE);
                iv_tab_publishtime.setVisibility(View.INVISIBLE);
                iv_tab_salary.setVisibility(View.INVISIBLE);
                cConditionBean.orderColumn = "2";
                page = new Page(0, 10, 0);
                break;
            case 2:

                tv_tab_distance.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_salary.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_edu.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_publishtime.setTextColor(getResources().getColor(R.color.Orange));

                iv_tab_publishtime.setVisibility(View.VISIBLE);
                iv_tab_distance.setVisibility(View.INVISIBLE);
                iv_tab_edu.setVisibility(View.INVISIBLE);
                iv_tab_salary.setVisibility(View.INVISIBLE);
                cConditionBean.orderColumn = "3";
                page = new Page(0, 10, 0);

                break;
            case 3:
                // Salary alternates its direction on each tap. The first tap sends orderType "2"
                // with the arrow drawn at 360 degrees, which looks the same as the source image.
                // The next tap sends "1" with the arrow turned 180 degrees.
                if (!isOrder) {
                    cConditionBean.orderType = "2";
                    rotateImageView(360);
                } else {
                    cConditionBean.orderType = "1";
                    rotateImageView(180);
                }
                isOrder = !isOrder;
                tv_tab_distance.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_salary.setTextColor(getResources().getColor(R.color.Orange));
                tv_tab_edu.setTextColor(getResources().getColor(R.color.text_color));
                tv_tab_publishtime.setTextColor(getResources().getColor(R.color.text_color));
                iv_tab_salary.setVisibility(View.VISIBLE);
                iv_tab_publishtime.setVisibility(View.INVISIBLE);
                iv_tab_distance.setVisibility(View.INVISIBLE);
                iv_tab_edu.setVisibility(View.INVISIBLE);
                cConditionBean.orderColumn = "4";
                page = new Page(0, 10, 0);
                break;

            default:
                break;
        }
        // Clearing before the request keeps rows sorted the old way from mixing with the new first
        // page, which addData appends.
        adapter.clear();
        DialogUtils.showDialog(mActivity, null);
        manager.getPositionSerarch(mActivity, this, "" + page.pageNo, "" + page.pageSize, cConditionBean.keywords,
                cConditionBean.workCityId, cConditionBean.positionTypeId, cConditionBean.rangeType,
                cConditionBean.longitude, cConditionBean.latitude, cConditionBean.orderColumn,
                cConditionBean.salaryLevel, cConditionBean.orderType);
    }

    /**
     * Rotates a fresh copy of the source drawable each time, so the angle is absolute rather than
     * added to the last one. For example, calling with 180 twice still points the arrow down.
     */
    private void rotateImageView(int degrees) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_icon_arrow)).getBitmap();
        matrix.setRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        iv_tab_salary.setImageBitmap(bitmap);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down fetches nothing. It only ends the refresh animation through the handler.
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page with the current conditions. Unlike tab taps it shows no dialog and
        // does not clear the adapter, so onResponse appends the rows.
        manager.getPositionSerarch(mActivity, this, "" + page.pageNo, "" + page.pageSize, cConditionBean.keywords,
                cConditionBean.workCityId, cConditionBean.positionTypeId, cConditionBean.rangeType,
                cConditionBean.longitude, cConditionBean.latitude, cConditionBean.orderColumn,
                cConditionBean.salaryLevel, cConditionBean.orderType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(mActivity, OccupationalDetailsActivity.class);
        // Treats position as one past the adapter index, so tapping position 1 opens adapter item
        // 0.
        it.putExtra("positionId", ((PositionSearchBean) adapter.getItem(position - 1)).positionId);
        it.putExtra("companyId", ((PositionSearchBean) adapter.getItem(position - 1)).companyId);
        mActivity.startActivity(it);
    }

    @Override
    public void onResponse(BaseData data) {
        // On errorCode 0 the server's page replaces the local one. Rows are added only when both
        // page and the result list are present.
        if (data.errorCode == 0) {
            page = data.page;
            List<PositionSearchBean> dataList = data.result.resPositionList;
            if (page != null && dataList != null) {
                setData(dataList);
            }
        }
        // Runs for success and failure alike, ending both the pull-up animation and any loading
        // dialog.
        mHandler.sendEmptyMessage(1000);
        DialogUtils.dismiss();
    }

    /**
     * An empty list still shows "暂无数据" before the page check, and pageNo can still advance.
     */
    private void setData(List<PositionSearchBean> dataList) {
        if (dataList.size() == 0) {
            ToastMgr.show("暂无数据");
        }
        // Uses integer division. With totalCount 25 and pageSize 10 the bound is 2: a reply with
        // pageNo 2 is added and advances to 3, and a reply with pageNo 3 only shows the last-page
        // toast. A pageSize of 0 would throw ArithmeticException here.
        if (page.totalCount / page.pageSize < page.pageNo) {
            ToastMgr.show("已经是最后一页了");
        } else {
            page.pageNo++;
            data = dataList;
            adapter.addData(dataList);
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {
        // A failed search ends the refresh and dialog with no message.
        mHandler.sendEmptyMessage(1000);
        DialogUtils.dismiss();
    }

    @Override
    public void getMessage(final PositionSearchBean bean) {
        // Called from a row's button. It first asks the server whether the user's information is
        // complete. An isPerfect of 1 goes on to apply; any other value or a nonzero errorCode
        // offers the resume dialog.
        EnterpriseCentreManger eManager = new EnterpriseCentreManger();
        eManager.checkInfo(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(),
                new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onResponse(BaseData data) {
                        if (data.errorCode == 0) {
                            if (data.result.isPerfect == 1) {
                                goInto(bean);
                            } else {
                                showUpdateDialog();
                            }
                        } else {
                            showUpdateDialog();
                        }
                    }

                    // A network failure of the check leaves the screen unchanged, with no dialog
                    // or message.
                    @Override
                    public void onErrResponse(VolleyError error) {

                    }
                });

    }

    private void goInto(PositionSearchBean bean) {
        // Applies for the position with the stored session code. The dialog shown here is
        // dismissed in both the reply and the error callbacks.
        DialogUtils.showDialog(mActivity, null);
        manager.getPositionApplication(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(),
                bean.positionId, new BaseLogic.NListener<BaseData>() {

                    @Override
                    public void onResponse(BaseData data) {
                        if (data.errorCode == 0) {
                            ToastMgr.show("申请成功");
                        } else {
                            ToastMgr.show(data.msg);
                        }
                        DialogUtils.dismiss();
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        ToastMgr.show(error.getMessage());
                        DialogUtils.dismiss();
                    }
                });

    }

    public void showUpdateDialog() {
        // The dialog keeps its first title and text for the life of the fragment.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mActivity, "提示", "您没有完善个人简历，请先完善个人简历", 2);
        }
        commonDialog.show();
        // The listener is set again on every call, replacing the earlier one.
        commonDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResumentMangement mangement = new ResumentMangement();
                // Fetches the resume through the getResument listener. The dialog is dismissed at
                // once, without waiting for the reply.
                mangement.getResument(getActivity(), SharedPreferencesHelper.getInstance(getActivity()).getSesCode(),
                        getResument);
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Last resume base info received by getResument.
     */
    ResResumeBaseInfoBean baseInfoBean;

    /**
     * Opens NewResumeActivity with the fetched base info under "resument". If the info is null or
     * the request fails, nothing opens, and only a nonzero errorCode shows the server message.
     */
    BaseLogic.NListener<BaseData> getResument = new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData data) {

            if (data.errorCode == 0) {
                baseInfoBean = data.result.resResumeBaseInfo;
                if (baseInfoBean != null) {
                    Intent intent = new Intent(getActivity(), NewResumeActivity.class);
                    intent.putExtra("resument", baseInfoBean);
                    startActivity(intent);
                }

            } else {
                ToastMgr.show(data.msg);
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
        }
    };

}
