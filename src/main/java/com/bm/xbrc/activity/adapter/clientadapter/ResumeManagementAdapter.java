/*
 * Shows one resume summary as a single row and routes its four buttons to a callback the caller
 * supplies. getView binds the fields from bean, tags each button with the row position and
 * registers the adapter itself as their listener. onClick maps the button id to a type code and
 * passes it, with that position, to setOnClick. setclick can be called any time before a tap; taps
 * with no callback set do nothing.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;

public class ResumeManagementAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	ResResumeBaseInfoBean bean;

	/**
	 * Receives button taps; stays null until setclick is called.
	 */
	setOnClick click;

	public void setclick(setOnClick click) {
		this.click = click;
	}

	public ResumeManagementAdapter(Context context, ResResumeBaseInfoBean list) {
		this.context = context;
		this.bean = list;
	}

	@Override
	public int getCount() {
		// Always one row, so every button tag carries position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_resumemanagement, null);
		}
		TextView resume_name = ViewHolder.get(convertView, R.id.resume_name);
		TextView resume_address = ViewHolder.get(convertView, R.id.resume_address);
		Button resume_refresh = ViewHolder.get(convertView, R.id.resume_refresh);
		TextView resume_time = ViewHolder.get(convertView, R.id.resume_time);
		TextView resume_type = ViewHolder.get(convertView, R.id.resume_type);
		resume_name.setText(bean.userName);
		resume_address.setText(bean.workCityLabel);
		// Keeps only the text before the first space, so a value of "X Y" shows as "更新于X". With no
		// space, the whole string is shown.
		String[] time = bean.refreshTime.split(" ");
		resume_time.setText("更新于" + time[0]);
		resume_type.setText(bean.openDegreeLabel);
		Button resume_see = ViewHolder.get(convertView, R.id.resume_see);
		Button resume_gongkai = ViewHolder.get(convertView, R.id.resume_gongkai);
		Button resume_xiugai = ViewHolder.get(convertView, R.id.resume_xiugai);

		// The positions go into the tags because onClick receives only the view; the shared
		// listener reads them back with an int cast.
		resume_see.setTag(position);
		resume_gongkai.setTag(position);
		resume_xiugai.setTag(position);
		resume_refresh.setTag(position);

		resume_see.setOnClickListener(this);
		resume_gongkai.setOnClickListener(this);
		resume_xiugai.setOnClickListener(this);
		resume_refresh.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Type codes passed to the callback are 0 for resume_gongkai, 1 for resume_xiugai, 2 for
		// resume_see and 3 for resume_refresh. Implementations must match these numbers.
		switch (v.getId()) {
		case R.id.resume_refresh:
			if (click != null)
				click.setclick(3, (int) v.getTag());
			break;
		case R.id.resume_see:
			if (click != null)
				click.setclick(2, (int) v.getTag());
			break;
		case R.id.resume_xiugai:
			if (click != null)
				click.setclick(1, (int) v.getTag());
			break;
		case R.id.resume_gongkai:
			if (click != null)
				click.setclick(0, (int) v.getTag());
			break;
		}
	}

	/**
	 * Implemented by the caller. type is one of the codes from onClick, and postion is the row
	 * index taken from the button tag.
	 */
	public interface setOnClick {
		void setclick(int type, int postion);
	}
}
