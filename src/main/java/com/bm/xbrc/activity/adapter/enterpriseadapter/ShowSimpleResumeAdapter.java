/*
 * Backs a list of resume rows with an in-memory list of EnterpriseResumeListBean that callers fill
 * through add and shrink through the delete methods, clear and each row's collect icon. getView
 * binds each bean's fields into a row whose layout depends on type, finding child views on the
 * recycled view through ViewHolder. Tapping a row's collect icon asks ResumeStoreManger to remove
 * the stored resume under the company session code. On errorCode 0 it drops that bean from the
 * list and redraws. Every mutator except clear calls notifyDataSetChanged, so after clear the list
 * redraws only on a later add or notify.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.logics.ResumeStoreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShowSimpleResumeAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	/**
	 * Rows are kept in display order, and getItem and getItemId both index into this list by
	 * position.
	 */
	private List<EnterpriseResumeListBean> resumeSearchPriceList=new ArrayList<EnterpriseResumeListBean>();
	/**
	 * Picks the row layout: 0 selects item_simple_resume1 and any other value selects
	 * item_simple_resume.
	 */
	private int type=0;
	private String resumeId="";
	private Context context;
	private Set<String> collects;

	public ShowSimpleResumeAdapter(Context context) {
		layoutInflater=LayoutInflater.from(context);
		this.context=context;
		collects=new HashSet<String>();
	}

	@Override
	public int getCount() {
		return resumeSearchPriceList.size();
	}

	@Override
	public Object getItem(int position) {
		return resumeSearchPriceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout is chosen only when no recycled view is passed in, and a recycled view keeps
		// whichever layout it was inflated with.
		if(convertView==null){
			if(type == 0){
				convertView=layoutInflater.inflate(R.layout.item_simple_resume1, null);
			}else{
				convertView=layoutInflater.inflate(R.layout.item_simple_resume, null);	
			}
		}
		TextView tv_position_name=ViewHolder.get(convertView, R.id.tv_position_name);
		TextView tv_resume_name=ViewHolder.get(convertView, R.id.tv_resume_name);
		TextView tv_time=ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_user_name=ViewHolder.get(convertView, R.id.tv_user_name);
		ImageView iv_sex=ViewHolder.get(convertView, R.id.iv_sex);
		ImageView iv_is_collect=ViewHolder.get(convertView, R.id.iv_is_collect);
		TextView tv_age=ViewHolder.get(convertView, R.id.tv_age);
		TextView tv_location=ViewHolder.get(convertView, R.id.tv_location);
		TextView tv_min_edu=ViewHolder.get(convertView, R.id.tv_min_edu);
		TextView tv_work_exp=ViewHolder.get(convertView, R.id.tv_work_exp);
		TextView tv_work_type=ViewHolder.get(convertView, R.id.tv_work_type);
		ImageView iv_is_read=ViewHolder.get(convertView, R.id.iv_is_read);
		LinearLayout ll_sex = ViewHolder.get(convertView, R.id.ll_sex);
		// Joins the wanted-position labels with commas: ["A","B"] builds "A,B," and the trailing
		// comma is cut to give "A,B". An empty array leaves the text view untouched.
		if (resumeSearchPriceList.get(position).wantPositionLabel!=null) {
			StringBuilder sb=new StringBuilder();
			for (int i = 0; i < resumeSearchPriceList.get(position).wantPositionLabel.length; i++) {
				sb.append(resumeSearchPriceList.get(position).wantPositionLabel[i]).append(",");
			}
			if (sb.length() > 0) {
				tv_work_type.setText(sb.toString().substring(0, sb.length() - 1));
			}
		}
		// gender must be non-null because equals is called on it. "1" and "2" pick the icon and
		// background, and any other value leaves both as they were.
		if(resumeSearchPriceList.get(position).gender.equals("1")){
			iv_sex.setImageResource(R.drawable.male);
			ll_sex.setBackgroundResource(R.drawable.resumeinfo_man_style);
		}else if(resumeSearchPriceList.get(position).gender.equals("2")){
			iv_sex.setImageResource(R.drawable.female);
			ll_sex.setBackgroundResource(R.drawable.resumeinfo_woman_style);			
		}
		if (resumeSearchPriceList.get(position).maxEducationLabel!=null&&resumeSearchPriceList.get(position).maxEducationLabel.length()>0) {
			tv_min_edu.setText(resumeSearchPriceList.get(position).maxEducationLabel);
		}else {
			tv_min_edu.setText("不限");
		}
		// A non-empty years value other than "0" gets the year suffix, so "3" shows as "3年". Null,
		// empty and "0" all show the same placeholder used for education.
		if (resumeSearchPriceList.get(position).workyears!=null&&resumeSearchPriceList.get(position).workyears.length()>0&&!"0".equals(resumeSearchPriceList.get(position).workyears)) {
			tv_work_exp.setText(new StringBuilder().append(resumeSearchPriceList.get(position).workyears).append("年").toString());
		}else {
			tv_work_exp.setText("不限");
		}
		tv_location.setText(resumeSearchPriceList.get(position).homeCityLabel);
		tv_age.setText(resumeSearchPriceList.get(position).age);
		tv_resume_name.setText(resumeSearchPriceList.get(position).positionName);
		// Shows only the text before the first space of deliverTime, or of refreshTime when
		// deliverTime is null, so a "date time" string shows its date part.
		if(resumeSearchPriceList.get(position).deliverTime!=null){
			if (resumeSearchPriceList.get(position).deliverTime.split(" ")!=null&&resumeSearchPriceList.get(position).deliverTime.split(" ").length>0) {
				tv_time.setText(resumeSearchPriceList.get(position).deliverTime.split(" ")[0]);
			}
		}else{
			if (resumeSearchPriceList.get(position).refreshTime.split(" ")!=null&&resumeSearchPriceList.get(position).refreshTime.split(" ").length>0) {
				tv_time.setText(resumeSearchPriceList.get(position).refreshTime.split(" ")[0]);
			}
		}
		Log.i("wanglei", "isRead:"+resumeSearchPriceList.get(position).isRead);
		// Only an isRead of exactly "0" shows the unread marker, and fresh sets it to "1" to hide
		// it.
		if("0".equals(resumeSearchPriceList.get(position).isRead)){
			iv_is_read.setVisibility(View.VISIBLE);
		}else{
			iv_is_read.setVisibility(View.GONE);
		}
		tv_user_name.setText(resumeSearchPriceList.get(position).userName);
		tv_position_name.setText(resumeSearchPriceList.get(position).resumeName);
			// The listener is replaced on every bind, so a recycled icon always acts for the
			// current position.
			iv_is_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResumeStoreManger manager=new ResumeStoreManger();
					// The bean is looked up when the tap happens, using the position captured at
					// bind time. It is held in a final local so the async callback removes that
					// same object.
					final EnterpriseResumeListBean bean=resumeSearchPriceList.get(position);
					manager.deleteStoreResume(context, SharedPreferencesHelper.getInstance(context).getCompanySesCode(), bean.resumeDbId, new BaseLogic.NListener<BaseData>() {

						@Override
						public void onResponse(BaseData result) {
							if (result.errorCode==0) {
								// Removal is by object rather than by index, so rows added or
								// removed while the request was pending do not change which row is
								// dropped.
								resumeSearchPriceList.remove(bean);
								notifyDataSetChanged();
								ToastMgr.show("取消收藏成功");
							}else{
								ToastMgr.show(result.msg);
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							ToastMgr.show(error.getMessage());
						}
					});
				}
			});
			// Every row shows the collected icon, since a tap on it only ever removes the resume
			// from the collection.
			iv_is_collect.setImageResource(R.drawable.img_is_collected);

		return convertView;
	}

	public void add(List<EnterpriseResumeListBean> resumeSearchPriceList2) {
		resumeSearchPriceList.addAll(resumeSearchPriceList2);
		notifyDataSetChanged();
	}
	//设置收藏样式
	private void setCollectedAtrr(int position){
		collects.add(""+position);
		notifyDataSetChanged();
	}
	//删除收藏项
	public void delete(int position) {
		// position must be inside the list, because remove(int) throws for an index outside it.
		resumeSearchPriceList.remove(position);
		notifyDataSetChanged();
	}
	//设置是否详细
	public void setType(int i) {
		type=i;
		notifyDataSetChanged();
	}
	//刷新已投递已读未读
	public void fresh(int position){
		resumeSearchPriceList.get(position).isRead="1";
		notifyDataSetChanged();
	}
	/**
	 * id must be non-null since equals is called on it. The loop compares each entry's resumeId
	 * with id and removes the entry when they match, and the list redraws once after the loop.
	 */
	public void delete(String id) {
		resumeId =id;
		for (int i = 0; i <resumeSearchPriceList.size(); i++) {
			if(resumeId.equals(resumeSearchPriceList.get(i).resumeId)){
				resumeSearchPriceList.remove(resumeSearchPriceList.get(i));
			}
		}
		notifyDataSetChanged();
	}
	public void clear(){
		// Does not notify the list view. Callers refill it through add, which notifies.
		resumeSearchPriceList.clear();
	}
}
