/*
 * Lets a company pick up to four booths across a job fair's floors and reserve them. When the view
 * is created it fetches the fair details, stores the fair's floor numbers in App, then fetches the
 * floor dictionary and keeps only those floors. It loads the first floor's booths, and later each
 * clicked floor's booths, into a per-floor list that shares its index with tempDirectory. Booth
 * clicks toggle a booth's isReserve flag and its entry in selectedBooths. The confirm button sends
 * the selected boothRelIds as one request.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.enterpriseadapter.BoothFloorAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.BoothFloorInfoAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.BoothRelList;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.logics.EnterpriseJobFairManager;
import com.bm.xbrc.logics.UserJobFairManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnterpriseBoothFragment extends Fragment implements View.OnClickListener{
	private TextView checked_booth_floor,has_order;
	private NoScrollingGridView booth_floor,booth_floor_info;
	private BoothFloorAdapter adapter;
	private BoothFloorInfoAdapter boothFloorInfoAdapter;
	private ImageView booth_img;
	private Button booth_sure;
	private List<DirectoryBean> floorBean=new ArrayList<DirectoryBean>();
	private List<BoothRelList> boothBeans=new ArrayList<BoothRelList>();
	private CommonDialog commonDialog;
	/**
	 * Rebuilt by getSite on each call, so it only ever holds the current selection text.
	 */
	private StringBuffer buffer = new StringBuffer();
	LoadingDialog dialog;
	/**
	 * Index of the floor in view; it points into both tempDirectory and allBoothLists, and booth
	 * clicks and detail responses read it.
	 */
	int floorPositon=0;
	EnterpriseJobFairManager enterpriseJobFairManager = new EnterpriseJobFairManager();
	/**
	 * Fair id set through setId; it must be set before the view is created because init uses it in
	 * the first request.
	 */
	String id;
	//用于预定展位
	HashMap<String, BoothRelList> selectedBooths = new HashMap<String, BoothRelList>();
	DirectoryBean bean;
	//展位列表
	List<List<BoothRelList>> allBoothLists = new ArrayList<List<BoothRelList>>();
	List<DirectoryBean> tempDirectory;
	//设置id
	public void setId(String id){
		this.id = id;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialog= new LoadingDialog(getActivity());
		dialog.setTitle(null);
		return inflater.inflate(R.layout.fragment_enterprisebooth, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
	}
	private void findViews(View view) {
		booth_img = (ImageView) view.findViewById(R.id.booth_img);
		booth_floor = (NoScrollingGridView) view.findViewById(R.id.booth_floor);
		booth_floor_info = (NoScrollingGridView) view.findViewById(R.id.booth_floor_info);
		checked_booth_floor = (TextView) view.findViewById(R.id.checked_booth_floor);
		has_order = (TextView) view.findViewById(R.id.has_order);
		booth_sure = (Button) view.findViewById(R.id.booth_sure);
	}
	private void init() {
		//获取相关楼层信息, after this fair's floorNos (the info tab may answer later, or for another fair)
		dialog.show();
		// The floor dictionary request runs even when errorCode is nonzero, so filtering then uses
		// whatever floor numbers App already holds; on a network error only the dialog is closed
		// and no floors load.
		new UserJobFairManager().GetJobFairDetail(getActivity(), id, new BaseLogic.NListener<BaseData>() {
			@Override
			public void onResponse(BaseData t) {
				if (t.errorCode == 0) {
					App.getInstance().setFloorNos(t.result.jobFairInfo.floorNos);
				}
				enterpriseJobFairManager.getBoothFloor(getActivity(), "FLOORNO@JOBFAIR", getBoothFloorListener);
			}

			@Override
			public void onErrResponse(VolleyError error) {
				dialog.dismiss();
			}
		});
		Picasso.with(getActivity()).load(R.drawable.booth).into(booth_img);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * 获取楼层信息
	 */
	BaseLogic.NListener<BaseData> getBoothFloorListener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData t) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			if (t != null) {
				if (t.errorCode == 0) {
					floorBean.clear();
					floorBean.addAll(t.result.dictionaryList);
					tempDirectory = new ArrayList<DirectoryBean>();
					// With no stored floor numbers none of the adapters, tempDirectory entries or
					// per-floor lists are set up, so later clicks have nothing to index.
					if (App.getInstance().getFloorNos() != null && App.getInstance().getFloorNos().length > 0) {
						// Keeps dictionary floors in floorNos order: floorNos ["2","1"] against
						// keys 1, 2 and 3 gives [floor 2, floor 1]; a key that appears twice in
						// the dictionary is added twice.
						for (int i = 0; i < App.getInstance().getFloorNos().length; i++) {
							for (int j = 0; j < floorBean.size(); j++) {
								if (App.getInstance().getFloorNos()[i].equals(floorBean.get(j).key)) {
									tempDirectory.add(floorBean.get(j));
								}
							}
						}
						tempDirectory.get(0).ischeck = true;
						adapter = new BoothFloorAdapter(getActivity(),tempDirectory);
						booth_floor.setAdapter(adapter);
						// The first floor's booth request goes out before the per-floor lists
						// below exist; its listener indexes into them by floorPositon.
						getFirstBoothInfo();
						setText(-1);
						for (int i = 0; i < tempDirectory.size(); i++) {
							List<BoothRelList> tempList = new ArrayList<BoothRelList>();
							allBoothLists.add(tempList);
						}
					}
					System.out.println("size"+allBoothLists.size());
					
				} else {
					ToastMgr.show(t.msg);
				}
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			dialog.dismiss();
		}
	};
	/**
	 * 获取展位详情
	 */
	BaseLogic.NListener<BaseData> getBoothDetailListener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData t) {
			dialog.dismiss();
			System.out.println("进入座位详情");
			if (t != null) {
				if (t.errorCode == 0) {
					// A floor's list is filled only once, so returning to a floor keeps the booths
					// the user marked instead of replacing them with fresh server data.
					if (allBoothLists.get(floorPositon).size()>0) {
						System.out.println("该展位有数据");
					}else {
						allBoothLists.get(floorPositon).addAll(t.result.boothRelList);
					}
				} else {
					ToastMgr.show(t.msg);
				}
			}
			// The adapter is rebuilt even on an error code, over whatever the current floor list
			// holds, possibly empty.
			boothFloorInfoAdapter = new BoothFloorInfoAdapter(getActivity(), allBoothLists.get(floorPositon));
			booth_floor_info.setAdapter(boothFloorInfoAdapter);
		}

		@Override
		public void onErrResponse(VolleyError error) {
			dialog.dismiss();
		}
	};
	private void addListeners() {
		booth_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				floorPositon=position;
				setText(position);
				for (int i = 0; i < tempDirectory.size(); i++) {
					tempDirectory.get(i).ischeck=false;
				}
					tempDirectory.get(position).ischeck=true;
				adapter.notifyDataSetChanged();
				// Shows the cached booths at once; the detail request below only fills the list if
				// it is still empty.
				boothFloorInfoAdapter = new BoothFloorInfoAdapter(getActivity(), allBoothLists.get(position));
				booth_floor_info.setAdapter(boothFloorInfoAdapter);
				dialog.show();
				enterpriseJobFairManager.getBoothFloorDetail(getActivity(), EnterpriseBoothFragment.this.id, tempDirectory.get(position).key+"", getBoothDetailListener);
			}
		});
		//展位选择
		booth_floor_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					// enable "0" or isReserve "1" blocks the booth; enable "1" with isReserve "0"
					// selects it; any other state, such as "2" from an earlier selection,
					// deselects it.
					if (allBoothLists.get(floorPositon).get(position).isReserve.equals("1")||allBoothLists.get(floorPositon).get(position).enable.equals("0")) {
						ToastMgr.show("该展位已预定或不可用");
					}else if (allBoothLists.get(floorPositon).get(position).enable.equals("1")&&allBoothLists.get(floorPositon).get(position).isReserve.equals("0")) {
					// With four booths chosen, a fifth free booth only shows the limit dialog, and
					// the map keeps its four entries.
					if (selectedBooths.size()>=4) {
						showErrDialog();   
						return;        
					}
					allBoothLists.get(floorPositon).get(position).isReserve="2";
					boothFloorInfoAdapter.notifyDataSetChanged();
					// The key is the floor entry's string form, then the booth number, then a
					// space; the remove call below builds the same key, so the two must stay in
					// step.
					selectedBooths.put(tempDirectory.get(floorPositon)+allBoothLists.get(floorPositon).get(position).boothNo+" ", allBoothLists.get(floorPositon).get(position));
				}else {
					allBoothLists.get(floorPositon).get(position).isReserve="0";
					boothFloorInfoAdapter.notifyDataSetChanged();
					selectedBooths.remove(tempDirectory.get(floorPositon)+allBoothLists.get(floorPositon).get(position).boothNo+" ");
				}				
				// Refreshes the summary text after every click, including a blocked one.
				has_order.setText(getSite());
			}
		});
		booth_sure.setOnClickListener(this);
	}
	
	//设置楼层顶部view text
	public void setText(int position){
		// -1 stands for the default first floor before any click.
		if (position==-1) {
			checked_booth_floor.setText(tempDirectory.get(0).value+"可选展位");
		}else {
			checked_booth_floor.setText(tempDirectory.get(position).value+"可选展位");
		}
		
	}
	
	public void showErrDialog() {
		if (commonDialog==null) {
			commonDialog = new CommonDialog(getActivity(), "提示", "展位最多可选四个", 2);
		}
		commonDialog.show();
		// The dialog is built once, but its button listener is set again on each show.
		commonDialog.setPositiveListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booth_sure:
//			先判断标识hashmap是否有值，无值提示请选择有值进入
			if (selectedBooths.size()>0) {
				List<BoothRelList> boothRelLists = new ArrayList<BoothRelList>();
				boothRelLists.clear();
				StringBuffer boothRelIds = new StringBuffer("");
				// The ids follow HashMap iteration order, not the order the booths were clicked.
				for (Map.Entry<String, BoothRelList> entry : selectedBooths.entrySet()) {
					boothRelLists.add(entry.getValue());
				}
				// Joins with commas and none after the last: ids 11 and 12 give "11,12".
				for (int i = 0; i < boothRelLists.size(); i++) {
					if (i!=boothRelLists.size()-1) {
						boothRelIds.append(boothRelLists.get(i).boothRelId+",");
					}else {
						boothRelIds.append(boothRelLists.get(i).boothRelId);
					}
				}
				System.out.println("展位ID"+boothRelIds.toString());
				// The selection is handed to App before the request, so it is stored even if the
				// reservation fails.
				App.getInstance().setSelectedBooths(selectedBooths);
				dialog.show();
				enterpriseJobFairManager.Accommodation(getActivity(), SharedPreferencesHelper.getInstance(getActivity()).getCompanySesCode(), id, boothRelIds.toString(), new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData t) {
						dialog.dismiss();
						if (t.errorCode==0) {
							ToastMgr.show("预定成功");
							Intent intent = new Intent(getActivity(),MyBoothActivity.class);
							startActivity(intent);
						}else {
							ToastMgr.show(t.msg);
						}
						
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
						dialog.dismiss();
					}
				});
			}else {
				ToastMgr.show("请选择展位");
			}
		
			break;

		default:
			break;
		}	
	}
	/**
	 * Joins the map keys with nothing between them; each key's trailing space keeps the entries
	 * apart.
	 */
	public String getSite(){
		// 叠加字符串
				buffer = new StringBuffer("");
				Iterator<Map.Entry<String, BoothRelList>> iter = selectedBooths.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BoothRelList> entry = iter.next();
					buffer.append(entry.getKey());
				}
				return buffer.toString();
	}
	/**
	 * 默认情况下进入的第一个展位详情
	 */
	public void getFirstBoothInfo(){
		// Uses index 0 because the first filtered floor is the one preselected and shown by
		// default.
		enterpriseJobFairManager.getBoothFloorDetail(getActivity(), id, tempDirectory.get(0).key+"", getBoothDetailListener);
	}
	
}
