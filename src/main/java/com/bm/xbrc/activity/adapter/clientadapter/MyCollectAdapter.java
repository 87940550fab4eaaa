/*
 * Lists the positions the user has collected, with company logo, job details and collect time per
 * row. getView fills each row from the shared data list and falls back to fixed text for missing
 * labels. Tapping the address posts the row's bean on the default EventBus. Tapping the collect
 * icon asks ClientCentreManager to cancel that favorite, and a success reply removes the row
 * through delete. addData appends pages, and the cancel callback is the only path that removes
 * rows.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.MyCollectPositionBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Rows in display order; addData appends to it and delete shrinks it.
	 */
	private List<MyCollectPositionBean> data = new ArrayList<MyCollectPositionBean>();

	private LayoutInflater layoutInflater;
	/**
	 * Kept for the Picasso loads and for the cancel request, both of which need a Context at bind
	 * or tap time.
	 */
	private Context context;
	public MyCollectAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_collect, null);
		}
		TextView tv_position_name = ViewHolder.get(convertView, R.id.tv_position_name);//职位名称
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		CircleImageView cicle_img_face = ViewHolder.get(convertView, R.id.cicle_img_face);
		ImageView iv_company_collect = ViewHolder.get(convertView, R.id.iv_company_collect);
		TextView tv_company_name = ViewHolder.get(convertView, R.id.tv_company_name);//公司名称
		TextView tv_person_count = ViewHolder.get(convertView, R.id.tv_person_count);//招聘人数
		TextView tv_min_edu = ViewHolder.get(convertView, R.id.tv_min_edu);//最低学历
		TextView tv_loction = ViewHolder.get(convertView, R.id.tv_loction);//工作城市
		TextView tv_work_exp = ViewHolder.get(convertView, R.id.tv_work_exp);//工作经验
		TextView tv_jobNatureLabel = ViewHolder.get(convertView, R.id.tv_jobNatureLabel);//工作性质
		TextView tv_isFaceTalkLabel = ViewHolder.get(convertView, R.id.tv_isFaceTalkLabel);//面议
		TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);//company_address
		// A null logo URL loads the bundled company drawable directly. A URL that fails to load
		// falls back to the same drawable through error().
		if (data.get(position).companyLogoURL!=null) {
			Picasso.with(context).load(data.get(position).companyLogoURL).error(R.drawable.company).into(cicle_img_face);
		}else {
			Picasso.with(context).load(R.drawable.company).into(cicle_img_face);
		}
		tv_company_name.setText(data.get(position).companyName);
		// An empty or missing headcount shows "不限" so the cell is never blank. Education,
		// experience and job nature below follow the same rule, while city, company and position
		// names are set as they are.
		if (data.get(position).headcountLabel!=null&&data.get(position).headcountLabel.length()>0) {
			tv_person_count.setText(data.get(position).headcountLabel);
		}else {
			tv_person_count.setText("不限");
		}
		tv_position_name.setText(data.get(position).positionName);
		tv_time.setText(data.get(position).collectTime);
		
		if (data.get(position).minEducationLabel!=null&&data.get(position).minEducationLabel.length()>0) {
			tv_min_edu.setText(data.get(position).minEducationLabel);
		}else {
			tv_min_edu.setText("不限");
		}
		tv_loction.setText(data.get(position).workCityLabel);
		if (data.get(position).workExperienceLabel!=null&&data.get(position).workExperienceLabel.length()>0) {
			tv_work_exp.setText(data.get(position).workExperienceLabel);
		}else {
			tv_work_exp.setText("不限");
		}
		if (data.get(position).jobNatureLabel!=null&&data.get(position).jobNatureLabel.length()>0) {
			tv_jobNatureLabel.setText(data.get(position).jobNatureLabel);
		}else {
			tv_jobNatureLabel.setText("不限");
		}
		// Unlike the other labels, a missing face-talk label falls back to the "面议" text itself.
		if (data.get(position).isFaceTalkLabel!=null&&data.get(position).isFaceTalkLabel.length()>0) {
			tv_isFaceTalkLabel.setText(data.get(position).isFaceTalkLabel);
		}else {
			tv_isFaceTalkLabel.setText("面议");
		}
		tv_company_address.setText(data.get(position).companyAddress);
		// A new listener is set on every bind, so a recycled view posts the bean of the position
		// it currently shows. Subscribers on the default EventBus that take MyCollectPositionBean
		// receive it.
		tv_company_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(data.get(position));
			}
		});
		//删除收藏
		iv_company_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClientCentreManager clientCentreManager=new ClientCentreManager();
				// The bean is the one shown in this row at the time of the tap. The row is removed
				// only when the server answers with errorCode 0. Other codes and network errors
				// leave the list unchanged and show nothing.
				final MyCollectPositionBean bean = data.get(position);
				clientCentreManager.cancelCollect(context, SharedPreferencesHelper.getInstance(context).getSesCode(), bean.favoriteId, new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData datas) {
						if (datas.errorCode==0) {
							ToastMgr.show("取消成功");
							// indexOf looks up the captured bean rather than reusing position, so
							// the right row goes even if the list changed while the request was
							// pending. A result of -1 means the bean is already gone, and nothing
							// is removed.
							int index = data.indexOf(bean);
							if (index >= 0) {
								delete(index);
							}
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						
					}
				});
				
			}
		});
		return convertView;
	}
	
	public void addData(List<MyCollectPositionBean> favoriteList){
		// Appends the page to the rows already shown.
		this.data.addAll(favoriteList);
		this.notifyDataSetChanged();
	}
	/**
	 * Private and called only from the cancel callback after the server confirms. The index comes
	 * from indexOf on the current list.
	 */
	private void delete(int position) {
		data.remove(position);
		this.notifyDataSetChanged();
	}
}
