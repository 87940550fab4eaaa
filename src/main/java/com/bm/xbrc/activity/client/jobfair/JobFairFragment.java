/*
 * Lists job fairs with pull-to-refresh, and opens a fair's detail screen when an item is tapped.
 * The first load shows a LoadingDialog. A pull-down sends the same UserJobFairManager request
 * through the same listener without the dialog. On a non-null response or a network error, the
 * listener dismisses the dialog and posts mRefreshCompleted; on success it also installs a new
 * adapter. The hosting activity must implement FragmentCallback, which receives the back-button
 * event.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.clientadapter.JobFairAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.JobFairInfoListBean;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.UserJobFairManager;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class JobFairFragment extends Fragment {

    private Activity mActivity;
    NavigationBar bar;
    LoadingDialog dialog;
    /**
     * Replaced, not appended to, by each successful response.
     */
    List<JobFairInfoListBean> beans = new ArrayList<JobFairInfoListBean>();
    private PullToRefreshListView listView;
    UserJobFairManager fairManager = new UserJobFairManager();
    private FragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mActivity = getActivity();
        dialog = new LoadingDialog(mActivity);
        dialog.setTitle(null);
        // Throws ClassCastException if the host activity does not implement FragmentCallback.
        callback = (FragmentCallback)mActivity;
        return inflater.inflate(R.layout.fragment_enterprisejobfair, container,false);
    }

    /**
     * findViews must run first, because init and addListener use bar and listView.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        init();
        addListener();
    }

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(getActivity(),JobFairDetailActivity.class);
                // The bean comes from the adapter attached to the clicked list, and its fairId
                // becomes the "id" extra that JobFairDetailActivity reads.
                JobFairInfoListBean bean = (JobFairInfoListBean)((Adapter)parent.getAdapter()).getItem(position);
                intent.putExtra("id", bean.fairId);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(onRefresh);
    }

    private void init() {
       // Either callback of getJobFairListlistener dismisses the dialog.
       dialog.show();
       fairManager.GetJobFairList(getActivity(), getJobFairListlistener);
    }

    private void findViews(View view) {
        bar = (NavigationBar)view.findViewById(R.id.navi);
        bar.setTitle("招聘会");
        bar.showBackButton();
        bar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes the code -2 and the tag "menu" to the host; what happens next is
                    // decided by the host's getInfoFromFragment.
                    callback.getInfoFromFragment(-2, "menu");
                }

            }
        });
        bar.setRightTextButtonListener("扫一扫", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),CaptureActivity.class));

            }
        });
        listView = (PullToRefreshListView)view.findViewById(R.id.enterprisejobfair_list);
    }
//获取招聘会信息列表回调
    BaseLogic.NListener<BaseData> getJobFairListlistener = new BaseLogic.NListener<BaseData>() {


        @Override
        public void onResponse(BaseData response) {
            // Dismissed on every response, including pull-down refreshes where it was never shown.
            dialog.dismiss();
            if (response != null)
            {
                if (response.errorCode == 0)
                {
                    // A fresh adapter is built over the new list on each success, so a refresh
                    // replaces the whole list view content.
                    beans = response.result.jobFairInfoList;
                    JobFairAdapter adapter = new JobFairAdapter(getActivity(), beans);
                    listView.setAdapter(adapter);
                    // Posted instead of called directly, so the refresh indicator is reset after
                    // the new adapter has been applied. Failure paths post it as well.
                    new Handler().post(mRefreshCompleted);
                }
                else
                {
                    ToastMgr.show(response.msg);
                    new Handler().post(mRefreshCompleted);
                }
            }

        }

        @Override
        public void onErrResponse(VolleyError error) {
            dialog.dismiss();
            new Handler().post(mRefreshCompleted);

        }
    };

    /**
     * Shared by all response paths, so the pull-to-refresh indicator is reset on success, error
     * code and network error alike.
     */
    private Runnable mRefreshCompleted = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };
    //刷新函数
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
         // Reuses the initial-load listener, so a refresh has the same success and error handling,
         // minus the loading dialog.
         fairManager.GetJobFairList(getActivity(), getJobFairListlistener);


        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


        }
    };

}
