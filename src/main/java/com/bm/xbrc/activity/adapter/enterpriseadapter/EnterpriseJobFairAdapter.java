/*
 * Lists job fairs for an enterprise user, one row per JobFairInfoListBean, showing name, type,
 * dates and place. Two clickable views report the row position to listener interfaces:
 * BoothBooking, registered with setBoothBooking, and ToMark, registered with serToMark. A click
 * with no listener registered is ignored. The bean list is held by reference from the constructor.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.JobFairInfoListBean;

import java.util.List;

public class EnterpriseJobFairAdapter extends BaseAdapter {
	/**
	 * Replaces any earlier listener. It is read at click time, so it can be set after rows are
	 * bound.
	 */
	public void setBoothBooking(BoothBooking booking) {
		this.booking = booking;
	}

	/**
	 * Registers the listener for the mark icon. Like setBoothBooking, it is read only when a click
	 * happens.
	 */
	public void serToMark(ToMark mark) {
		this.mark = mark;
	}

	Context context;
	List<JobFairInfoListBean> beans;
	BoothBooking booking;
	ToMark mark;

	public EnterpriseJobFairAdapter(Context context,
			List<JobFairInfoListBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup parent) {
		if (contentview == null) {
			contentview = LayoutInflater.from(context).inflate(
					R.layout.item_enterprisejobfair, null);
		}
		JobFairInfoListBean bean = beans.get(position);
		TextView enterprise_jobf_name = ViewHolder.get(contentview,
				R.id.enterprise_jobf_name);
		TextView enterprise_jobf_type = ViewHolder.get(contentview,
				R.id.enterprise_jobf_type);
		TextView enterprise_jobf_time = ViewHolder.get(contentview,
				R.id.enterprise_jobf_time);
		TextView enterprise_jobf_address = ViewHolder.get(contentview,
				R.id.enterprise_jobf_address);
		TextView enterprisejf_accommodation = ViewHolder.get(contentview,
				R.id.enterprisejf_accommodation);
		ImageView enterprise_jobf_mark = ViewHolder.get(contentview,
				R.id.enterprise_jobf_mark);

		enterprise_jobf_name.setText(bean.fairName);
		enterprise_jobf_type.setText(bean.fairTypeLabel);
		// Both times must be non-null. Splitting on a space keeps only the part before the first
		// space, so "D T" becomes "D".
		String[] startTime = bean.fairStartTime.split(" ");
		String[] endTime = bean.fairEndTime.split(" ");
		enterprise_jobf_time.setText("举办时间: " + startTime[0] + "至" + endTime[0]);
		enterprise_jobf_address.setText("举办地点: " + bean.fairPlace);

		// The position is stored as a tag on each bind, so a recycled view's listener reads the
		// current row's index from the clicked view.
		enterprisejf_accommodation.setTag(position);
		enterprise_jobf_mark.setTag(position);
		enterprisejf_accommodation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (booking != null) {
					booking.boothbooking((Integer) v.getTag());
				}
			}
		});
		enterprise_jobf_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mark != null) {
					mark.tomark((Integer) v.getTag());
				}
			}
		});
		return contentview;
	}

	/**
	 * Receives the position of the row whose accommodation view was tapped.
	 */
	public interface BoothBooking {
		void boothbooking(int position);
	}

	/**
	 * Receives the position of the row whose mark icon was tapped.
	 */
	public interface ToMark {
		void tomark(int position);
	}

}
