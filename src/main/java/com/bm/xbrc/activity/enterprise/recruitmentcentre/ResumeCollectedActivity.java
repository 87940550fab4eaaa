/*
 * Shows the company's favourite resumes in a pull-to-refresh list with two interchangeable
 * layouts, a detailed adapter and a compact one, switched by the navigation bar's exchange button.
 * Each layout keeps its own page cursor. Every request goes through manager.getMyResumeFavourate
 * with this activity as listener, and onResponse sends the result to whichever layout flag selects
 * when the reply arrives. A successful non-empty page advances that layout's pageNo, so the next
 * pull-up asks for the following page. Deletion events posted on EventBus with tag "collected"
 * remove the entry from both adapters so the two layouts stay consistent.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseResumeStoreAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.ShowSimpleResumeAdapter;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

//简历收藏列表
public class ResumeCollectedActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_resume_collect;
    private PullToRefreshListView list_resume;
    private EnterpriseCentreManger manager;// 简历
    private EnterpriseResumeStoreAdapter adapter;
    private List<EnterpriseResumeListBean> resumeSearchPriceList;
    /**
     * false means the detailed adapter is on the list and true means the compact one; onClick,
     * onPullUpToRefresh, onItemClick and onResponse all branch on it.
     */
    private boolean flag = false; // 切换笔记本格式
    private ShowSimpleResumeAdapter simpleAdapter; // 笔记本格式界面
    /**
     * Paging cursor of the detailed layout; each successful detailed response replaces it with
     * data.page.
     */
    private Page page = new Page(0, 10, 0);
    /**
     * Paging cursor of the compact layout; it is null until the first switch to compact, and flag
     * becomes true only after it has been assigned there.
     */
    private Page SimplePage;
    /**
     * Ends the list's refresh animation through a posted message, so onRefreshComplete runs after
     * the current callback has returned rather than inside it.
     */
    private Handler sHandler = new Handler() { // 结束刷新
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                list_resume.onRefreshComplete();
                break;

            default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_resume_collected);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
        EventBus.getDefault().register(this);// 注册，与注销的onDestroy()对应
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);// 注销，与注册的onCreate()对应
        super.onDestroy();
    }

    @Override
    public void findViews() {
        navbar_resume_collect = (NavigationBar) findViewById(R.id.navbar_resume_collect);
        navbar_resume_collect.setTitle("简历收藏夹列表");// 设置该页面标题
        navbar_resume_collect.setBackListener(this);// 设置返回
        navbar_resume_collect.showExchangeBtn(this);// 设置切换按钮
        navbar_resume_collect.setChangeSimple();
        list_resume = (PullToRefreshListView) findViewById(R.id.list_resume);
    }

    @Override
    public void init() {
        manager = new EnterpriseCentreManger();
        // Both adapters are created up front; the detailed one is shown and loaded here, while the
        // compact one is only filled after the first switch.
        adapter = AdapterControl.getControl().setEnterpriseResumeStoreAdapter(this, true); // 详情样式
        simpleAdapter = AdapterControl.getControl().setShowSimpleResumeAdapter(this); // 简洁样式
        simpleAdapter.setType(1); // 收藏夹标志
        list_resume.setAdapter(adapter);
        // The dialog stays up until onResponse or onErrResponse dismisses it.
        DialogUtils.showDialog(this, null);
        manager.getMyResumeFavourate(
                this,
                SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                page.pageNo + "",
                page.pageSize + "",
                this);
    }

    @Override
    public void addListeners() {
        list_resume.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
        list_resume.setOnItemClickListener(this);
        list_resume.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:
            finish();
            break;
        case R.id.iv_exchange:
            // Switching back to detailed reuses the rows and cursor the detailed adapter already
            // has, so no request is made.
            if (flag) { // 如果当前是笔记本格式，点击后变为详情样式
                list_resume.setAdapter(adapter);
                navbar_resume_collect.setChangeSimple();
                flag = false;
            } else {
                // Each switch to compact starts over: rows are cleared and a fresh cursor restarts
                // the compact paging.
                simpleAdapter.clear();
                SimplePage = new Page(0, 10, 0);
                navbar_resume_collect.setChangeDetails();
                list_resume.setAdapter(simpleAdapter);
                flag = true;
                DialogUtils.showDialog(this, null);
                manager.getMyResumeFavourate(
                        this,
                        SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                        SimplePage.pageNo + "",
                        SimplePage.pageSize + "",
                        this);
            }

            break;
        default:
            break;
        }
    }

	/**
	 * Pull-down only clears the refresh state; no request is made, so the rows already shown stay
	 * as they are.
	 */
	@Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        sHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
        // Requests the page the active layout's cursor points at; the cursor only moves forward in
        // setData or setSimPleData.
        if (!flag) {
            manager.getMyResumeFavourate(
                    this,
                    SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                    page.pageNo + "",
                    page.pageSize + "",
                    this);
        } else {
            manager.getMyResumeFavourate(
                    this,
                    SharedPreferencesHelper.getInstance(this).getCompanySesCode(),
                    SimplePage.pageNo + "",
                    SimplePage.pageSize + "",
                    this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, ResumeInfo.class);
        it.putExtra("InType", 1); // 企业用户查看
        // The pull-to-refresh list puts a header row at position 0, so list positions are one
        // ahead of adapter positions.
        // The row comes from the adapter of the view shown (compact when flag is true).
        EnterpriseResumeListBean bean = (EnterpriseResumeListBean) (flag ? simpleAdapter : adapter).getItem(position - 1);
        it.putExtra("resumeId", bean.resumeId); // 简历id
        it.putExtra("resumeDbId", bean.resumeDbId); // 数据库id
        startActivity(it);
    }

    @Override
    public void onResponse(BaseData data) {
        // errorCode 0 is treated as success; any other code shows the server's msg and leaves both
        // cursors unchanged.
        if (data.errorCode == 0) {
            if (flag) { // 收藏笔记本界面
                // The cursor is overwritten with the server's page before setSimPleData increments
                // it; e.g. a returned pageNo of 2 becomes 3, which the next pull-up sends.
                SimplePage = data.page;
                resumeSearchPriceList = data.result.resumeSearchPriceList;
                if (resumeSearchPriceList != null) {
                    // An empty page shows the last-page toast without moving the cursor, so
                    // another pull-up repeats the same request; a null list is ignored silently.
                    if (resumeSearchPriceList.size() > 0) {
                        setSimPleData(resumeSearchPriceList);
                    } else {
                        ToastMgr.show("已经是最后一页了");
                    }
                }
            } else {
                page = data.page;
                resumeSearchPriceList = data.result.resumeSearchPriceList;
                if (resumeSearchPriceList != null) {
                    if (resumeSearchPriceList.size() > 0) {
                        setData(resumeSearchPriceList);
                    } else {
                        ToastMgr.show("已经是最后一页了");
                    }
                }
            }
        } else {
            ToastMgr.show(data.msg);
        }
        // Runs for both success and error codes so the refresh indicator and loading dialog are
        // cleared after every reply.
        sHandler.sendEmptyMessage(1000);
        DialogUtils.dismiss();
    }

    @Override
    public void onErrResponse(VolleyError error) {
        ToastMgr.show(error.getMessage());
        // Same cleanup as onResponse; no cursor changes, so a pull-up retries the same page.
        sHandler.sendEmptyMessage(1000);
        DialogUtils.dismiss();
    }

    private void setData(List<EnterpriseResumeListBean> resumeSearchPriceList2) {
        // Increments the Page object taken from data.page in onResponse, then hands the rows to
        // the detailed adapter.
        page.pageNo++; // 设置下一页
        adapter.setData(resumeSearchPriceList2); // 设置数据
    }

    private void setSimPleData(List<EnterpriseResumeListBean> resumeSearchPriceList2) {
        SimplePage.pageNo++; // 设置下一页
        // The compact adapter receives rows through add, while the detailed one goes through
        // setData.
        simpleAdapter.add(resumeSearchPriceList2);
    }

    /**
     * EventBus calls this by its onEvent name for each EventBusBean posted while this activity is
     * registered (onCreate to onDestroy); beans with other tags are ignored.
     */
    public void onEvent(EventBusBean bean) { // 删除收藏
        if ("collected".equals(bean.tag)) { 
            // bean.text identifies the entry to remove; both adapters are updated even though only
            // one is on screen.
            adapter.delete(bean.text); // 详情界面删除对象
            simpleAdapter.delete(bean.text); // 笔记本界面删除对象
        }
    }
}
