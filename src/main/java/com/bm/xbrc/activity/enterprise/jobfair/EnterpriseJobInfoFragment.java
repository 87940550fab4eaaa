/*
 * Lists the positions offered at one job fair and opens a position's detail screen when a row is
 * tapped. The owner must call setId before the view is created, because onViewCreated starts the
 * request with that id right away. The response listener fills the list by replacing both the data
 * list and the adapter, and the click handler reads from that same list.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseJobInfoAdapter;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ResJobFairPositionListBean;
import com.bm.xbrc.logics.UserJobFairManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseJobInfoFragment extends Fragment {

    PullToRefreshListView listView;
    UserJobFairManager fairManager = new UserJobFairManager();
    String id;
    /**
     * Built in onCreateView, not in a field initialiser, because it needs the host activity.
     */
    LoadingDialog dialog;
    EnterpriseJobInfoAdapter adapter;
    List<ResJobFairPositionListBean> beans = new ArrayList<ResJobFairPositionListBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = new LoadingDialog(getActivity());
        dialog.setTitle(null);
        return inflater.inflate(R.layout.fragment_enterprise_jobinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        init();
        addListeners();


    }

    private void findViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.enterprise_jobinfo_list);
    }

    private void init() {
        dialog.show();
        // The second argument null is passed as-is to getJobFairJobList, and the response comes
        // back through getJobList.
        fairManager.getJobFairJobList(getActivity(),id,null, getJobList);
    }

    public void setId(String id){
        this.id=id;
    }

    private void addListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OccupationalDetailsActivity.class);
                // The pull-to-refresh list counts its header rows in the position, so they are
                // subtracted to index beans. For example, with one header, tapping position 1
                // reads beans.get(0).
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                intent.putExtra("positionId", beans.get(index).positionId);
                intent.putExtra("companyId", beans.get(index).companyId);
                startActivity(intent);

            }
        });
    }

    /**
     * Shared callback for the position request; the loading dialog is dismissed on both success
     * and error.
     */
    BaseLogic.NListener<BaseData> getJobList = new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData response) {
            dialog.dismiss();
            if (null!=response){
                if (response.errorCode==0){
                    // The whole list reference is replaced, not appended to, and a fresh adapter
                    // is bound, so row clicks index into exactly the data on screen.
                    beans= response.result.resJobFairPositionList;
                    adapter=new EnterpriseJobInfoAdapter(getActivity(),beans);
                    listView.setAdapter(adapter);
                }else {
                    // A non-zero errorCode shows the server message; a null response is ignored
                    // apart from closing the dialog.
                    ToastMgr.show(response.msg);
                }
            }
        }

        @Override
        public void onErrResponse(VolleyError err) {
            dialog.dismiss();
        }
    };
}
