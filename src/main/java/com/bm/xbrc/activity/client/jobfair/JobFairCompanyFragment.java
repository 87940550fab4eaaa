/*
 * Lists the companies taking part in one job fair and opens JobFairCompanyInfo for the tapped
 * company. The fair id must be set through setId before the view is created, because onViewCreated
 * runs init, which fetches the list with that id. The response replaces beans and builds a new
 * adapter over it, and item clicks read from that same list.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.clientadapter.JobFairCompanyAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.JobFairPartakeListBean;
import com.bm.xbrc.logics.UserJobFairManager;

import java.util.ArrayList;
import java.util.List;

public class JobFairCompanyFragment extends Fragment {
	UserJobFairManager fairManager = new UserJobFairManager();
	private JobFairCompanyAdapter adapter;
	private ListView listView;
	String fairid;
	List<JobFairPartakeListBean> beans = new ArrayList<JobFairPartakeListBean>();
	LoadingDialog dialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here, before onViewCreated, so init can show it.
		dialog = new LoadingDialog(getActivity());
		dialog.setTitle(null);
		return inflater.inflate(R.layout.fragment_jobfaircompany, container,
				false);
	}

	private void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.jobfaircompany_list);
	}

	public void setId(String id) {
		this.fairid = id;
	}

	private void addListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						JobFairCompanyInfo.class);
				// The bean is passed as an extra that JobFairCompanyInfo reads back with
				// getSerializableExtra; the fair id goes with it for that screen's position
				// request.
				intent.putExtra("data", beans.get(position));
				intent.putExtra("id", fairid);
				startActivity(intent);
			}
		});

	}

	BaseLogic.NListener<BaseData> getCompanyListListener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData response) {
			dialog.dismiss();
			// A null response only closes the dialog.
			if (response != null) {
				if (response.errorCode == 0) {
					// beans is replaced together with the adapter, so click positions always index
					// the list the adapter shows.
					beans = response.result.jobFairPartakeList;
					adapter = new JobFairCompanyAdapter(getActivity(), beans);
					listView.setAdapter(adapter);
				} else {
					ToastMgr.show(response.msg);
				}

			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			dialog.dismiss();
		}
	};

	private void init() {
		dialog.show();
		fairManager.getUserJobFairCompanyList(getActivity(), fairid,
				getCompanyListListener);
	}

}
