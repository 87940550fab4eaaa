/*
 * Lists part-time positions the company has published, one PublishPartTimeBean per row of
 * item_published_job, with name, work city, headcount, state and publish date. Each row's button
 * opens OccupationalDetailsActivity for that position, passing positionId, companyId and
 * isEnterprise set to 1. Positions are appended with add and removed by index with remove, and
 * both redraw the list.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.bean.PublishPartTimeBean;

import java.util.ArrayList;
import java.util.List;

public class PublishedPartAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<PublishPartTimeBean> data = new ArrayList<PublishPartTimeBean>();
	private Context c;

	public PublishedPartAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		c= context;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_published_job, null);
		}
		// 职位名称
		TextView tv_job_name = ViewHolder.get(view, R.id.tv_job_name);
		tv_job_name.setText(data.get(position).positionName);

		// 地址
		TextView tv_job_address = ViewHolder.get(view, R.id.tv_job_address);
		tv_job_address.setText(data.get(position).workCityLabel);

		// 招聘人数
		TextView tv_job_person = ViewHolder.get(view, R.id.tv_job_person);
		// The headcount is shown in parentheses, so 3 shows as "(3)".
		tv_job_person.setText("(" + data.get(position).headcount + ")");

		// 发布时间
		TextView tv_job_time = ViewHolder.get(view, R.id.tv_job_time);

		// 岗位状态
		TextView tv_job_status = ViewHolder.get(view, R.id.tv_job_status);
		
		tv_job_status.setText(data.get(position).state);

		Button btn_show = ViewHolder.get(view, R.id.btn_show);
		btn_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bean is read at click time using the position captured at bind, so the ids
				// sent are those of the bean at that index when clicked.
				Intent it = new Intent(c, OccupationalDetailsActivity.class);
				it.putExtra("positionId", data.get(position).positionId);
				it.putExtra("companyId", data.get(position).companyId);
				// isEnterprise is put as an int extra, so the receiving screen has to read it as
				// an int.
				it.putExtra("isEnterprise", 1);
				c.startActivity(it);
			}
		});
		
		// Only the part before the first space of pubTime is shown, keeping the date part. A null
		// pubTime skips setText.
		if (data.get(position).pubTime!=null && data.get(position).pubTime.split(" ") != null && data.get(position).pubTime.split(" ").length > 0) {
			tv_job_time
			.setText(data.get(position).pubTime.split(" ")[0]);
		}
		
		

		return view;
	}

	public void add(List<PublishPartTimeBean> companyPositionList) {
		data.addAll(companyPositionList);
		notifyDataSetChanged();
	}

	/**
	 * position must be a valid index into data, or ArrayList.remove throws.
	 */
	public void remove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

}
