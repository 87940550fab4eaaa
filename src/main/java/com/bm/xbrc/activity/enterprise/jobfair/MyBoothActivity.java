/*
 * Pages the current company's booths with pull-to-refresh in both directions. Pull-down clears the
 * list and asks for page 0; pull-up advances page.pageNo until pageNo × pageSize reaches the
 * server's total. One shared listener appends each result to boothsLists, which the adapter was
 * given at init, and stores the total for later pull-ups. When a request fails, pageNo is rolled
 * back. Tapping a booth opens its detail screen by list index.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.enterpriseadapter.MyLittleBoothAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.CompanyBoothsList;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.EnterpriseJobFairManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//我的展位列表页面
public class MyBoothActivity extends BaseActivity implements MyLittleBoothAdapter.toSeeBooth,PullToRefreshBase.OnRefreshListener2<ListView> {

    EnterpriseJobFairManager enterpriseJobFairManager=new EnterpriseJobFairManager();
    NavigationBar bar;
    PullToRefreshListView listView;
    /**
     * Shared paging state: pageNo is the next page index sent, and totalCount is refreshed from
     * each successful response.
     */
    Page page=new Page(0,20,0);
    MyLittleBoothAdapter adapter;
    /**
     * Backing list owned by this activity and shared with the adapter, so results are appended in
     * place and only notifyDataSetChanged is needed.
     */
    List<CompanyBoothsList> boothsLists=new ArrayList<CompanyBoothsList>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybooth);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        bar=(NavigationBar) findViewById(R.id.navi);
        listView=(PullToRefreshListView) findViewById(R.id.my_booth_list);
    }

    @Override
    public void init() {
        bar.setListener();
        bar.setTitle("我的展位");
        loadingDialog.show();
        adapter = new MyLittleBoothAdapter(this, boothsLists);
        adapter.setToSee(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // First load of page 0, sending the company session code stored in shared preferences.
        enterpriseJobFairManager.getMyBooth(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", listener);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void tosee(int id) {
            Intent intent=new Intent(this,BoothDetailActivity.class);
            intent.putExtra("cbRelId",boothsLists.get(id).cbRelId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cleared before the request so that the appending listener starts a fresh list rather
        // than adding page 0 after old rows.
        boothsLists.clear();
        page.pageNo = 0;
        enterpriseJobFairManager.getMyBooth(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), "0", "20", listener);
        loadingDialog.show();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page.pageNo++;
        // Example with pageSize 20 and totalCount 45: pageNo 1 gives 20 < 45 and pageNo 2 gives 40
        // < 45, so both load, but pageNo 3 gives 60 and stops with a toast. pageNo stays
        // incremented in that branch.
        if (page.pageNo * page.pageSize < page.totalCount) {
            enterpriseJobFairManager.getMyBooth(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "",listener);
            loadingDialog.show();
        } else {
            showToast("当前数据已全部加载");
            // Ending the refresh is posted, not called inline, so it runs after the current
            // refresh callback returns and the pull indicator actually resets.
            new Handler().post(runnable);
        }

    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    /**
     * One listener serves initial load, pull-down and pull-up; every path dismisses the dialog and
     * ends the refresh animation before looking at the result.
     */
    BaseLogic.NListener<BaseData> listener=new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData response) {
            loadingDialog.dismiss();
            new Handler().post(runnable);
            if (response.errorCode == 0) {
                if (response.result != null) {
                    if (response.result.companyBoothsList != null) {
                        // A null booth list still counts as a loaded page: totalCount is updated
                        // and pageNo is not rolled back.
                        boothsLists.addAll(response.result.companyBoothsList);
                    }
                    // Read from response.page, so a success response is expected to carry paging
                    // info alongside result.
                    page.totalCount = response.page.totalCount;
                    adapter.notifyDataSetChanged();
                } else {
                    notLoaded();
                }
            } else {
                showToast(response.msg);
                notLoaded();
            }
        }

        @Override
        public void onErrResponse(VolleyError err) {
            loadingDialog.dismiss();
            new Handler().post(runnable);
            notLoaded();
        }

        /** The page asked for did not arrive: the next pull-up asks for it again. */
        private void notLoaded() {
            // Guard keeps pageNo from going below 0 when the first page fails.
            if (page.pageNo > 0) {
                page.pageNo--;
            }
        }
    };
}
