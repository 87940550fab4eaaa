/*
 * Lists the positions offered at one job fair and lets the user book an interview for one of them.
 * init loads the list for the id set through setId, then shows it in a JobFairCompanyListAdapter
 * that calls back into booking(position). Booking asks for confirmation first, then checks through
 * EnterpriseCentreManger whether the user's profile is complete. Only when that check returns
 * errorCode 0 and isPerfect 1 is bookingTheInterview sent, with the session code, the fair id and
 * that row's positionId. One LoadingDialog covers both the list request and the booking request.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.clientadapter.JobFairCompanyListAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ResJobFairPositionListBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.UserJobFairManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class JobFairJobFragment extends Fragment implements JobFairCompanyListAdapter.BookingTheInterview{

    LoadingDialog dialog;
    UserJobFairManager fairManager = new UserJobFairManager();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        // findViews must run before init, whose response listener writes to jobfairjob_list.
        init();
        addListeners();

    }

    private void addListeners() {

    }

    String id;
    public void setId(String id) {
        this.id = id;
    }

    ListView jobfairjob_list;
    /**
     * Rebuilt on every successful list response.
     */
    JobFairCompanyListAdapter adapter;
    private void init() {
        // centreManger is created only here, so booking needs the view to have been created first.
        centreManger = new EnterpriseCentreManger();
        // Dismissed by either callback of getJobListListener.
        dialog.show();
        fairManager.getJobFairJobList(getActivity(), id, null, getJobListListener);
    }

    List<ResJobFairPositionListBean> beans = new ArrayList<ResJobFairPositionListBean>();
    BaseLogic.NListener<BaseData> getJobListListener = new BaseLogic.NListener<BaseData>() {

        @Override
        public void onResponse(BaseData response) {
            dialog.dismiss();
            if (response != null)
            {
                if (response.errorCode ==0)
                {
                    // booking looks up positionId in this same list by adapter position, so beans
                    // must stay the list the adapter was built from.
                    beans = response.result.resJobFairPositionList;
                    adapter = new JobFairCompanyListAdapter(getActivity(), beans);
                    // Registers this fragment as the adapter's booking callback, which is what
                    // routes row actions to booking(position).
                    adapter.setBooking(JobFairJobFragment.this);
                    jobfairjob_list.setAdapter(adapter);
                }
                else
                {
                    ToastMgr.show(response.msg);
                }
            }

        }

        @Override
        public void onErrResponse(VolleyError error) {
            dialog.dismiss();

        }
    };

    private void findViews(View view) {
        jobfairjob_list = (ListView)view.findViewById(R.id.jobfairjob_list);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        dialog = new LoadingDialog(getActivity());
        dialog.setTitle(null);
        return inflater.inflate(R.layout.fragment_jobfairjob, container,false);
    }

    CommonDialog commonDialog;
    /**
     * Kept in a field because the nested callbacks read it later; a second booking call before the
     * check returns replaces it.
     */
    public int tempPosition;
    EnterpriseCentreManger centreManger;

    //预约面试接口
    @Override
    public void booking(int position) {
        System.out.println("点击");
        tempPosition = position;
        commonDialog = new CommonDialog(getActivity(), "提示", "是否预约?", 2);
        commonDialog.show();
        commonDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog is closed before the profile check is sent.
                commonDialog.dismiss();
              centreManger.checkInfo(getActivity(), SharedPreferencesHelper
                        .getInstance(getActivity()).getSesCode(),
                        new BaseLogic.NListener<BaseData>() {

                            @Override
                            public void onResponse(BaseData response) {
                                // Booking needs errorCode 0 and isPerfect 1; isPerfect of any
                                // other value gives a toast asking the user to complete the
                                // resume.
                                if (response.errorCode == 0)
                                {
                                    if (response.result.isPerfect == 1)
                                    {
                                        // The dialog is shown only once the profile check passes,
                                        // and bookingInterviewListener dismisses it.
                                        dialog.show();
                                        // The fair id and the positionId at tempPosition in beans
                                        // identify the interview to book.
                                        fairManager.bookingTheInterview(getActivity(),SharedPreferencesHelper.getInstance(getActivity()).getSesCode() ,id,beans.get(tempPosition).positionId, bookingInterviewListener);
                                    }
                                    else
                                    {
                                        ToastMgr.show("请完善简历");
                                    }
                                }
                                else
                                {
                                    ToastMgr.show(response.msg);
                                }

                            }

                            @Override
                            public void onErrResponse(VolleyError error) {

                            }
                        });

            }
        });

    }

    BaseLogic.NListener<BaseData> bookingInterviewListener = new BaseLogic.NListener<BaseData>() {

        @Override
        public void onResponse(BaseData response) {
            // Dismissed before any result handling, so a null response also clears the dialog.
            dialog.dismiss();
            if (response != null)
            {
                if (response.errorCode == 0)
                {
                    // A success toast is shown only for errorCode 0; otherwise the server's
                    // message is shown.
                    ToastMgr.show("预约成功");
                }
                else
                {
                    ToastMgr.show(response.msg);
                }
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            dialog.dismiss();

        }
    };



}
