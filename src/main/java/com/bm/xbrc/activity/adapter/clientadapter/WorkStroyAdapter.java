/*
 * Shows work-experience entries, one row per ResWorkExperienceListBean, with the period, the job
 * and the description. The two-argument constructor stores the caller's list by reference, so
 * edits the caller makes appear after notifyDataSetChanged.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.ResWorkExperienceListBean;

import java.util.List;

public class WorkStroyAdapter extends BaseAdapter {
	Context context;
	List<ResWorkExperienceListBean> workExperienceListBeans;
    public WorkStroyAdapter(Context context){
    	this.context=context;
    }
	public WorkStroyAdapter(Context context,
			List<ResWorkExperienceListBean> workExperienceListBeans) {
		super();
		this.context = context;
		this.workExperienceListBeans = workExperienceListBeans;
	}

	@Override
	public int getCount() {
		return workExperienceListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return workExperienceListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_workstory, null);
		}
		TextView time = ViewHolder.get(convertView, R.id.workstory_time);
		TextView company = ViewHolder.get(convertView, R.id.workstory_company);
		TextView story = ViewHolder.get(convertView, R.id.workstory_story);
		// The period is written only when both times are present, and each time must contain a "-"
		// so that its split has at least two parts. For example, values shaped YYYY-MM-DD give
		// "YYYY-MM至YYYY-MM".
		if(workExperienceListBeans.get(position).startTime!=null&&workExperienceListBeans.get(position).endTime!=null){
			String tempTime[]=workExperienceListBeans.get(position).startTime.split("\\-");
			String tempEndTime[]=workExperienceListBeans.get(position).endTime.split("\\-");
		time.setText(tempTime[0]+"-"+tempTime[1]+"至"+tempEndTime[0]+"-"+tempEndTime[1]);
		}
		// TextView shows null job or description values as empty text.
		company.setText(workExperienceListBeans.get(position).job);
		story.setText(workExperienceListBeans.get(position).description);
		return convertView;
	}

}
