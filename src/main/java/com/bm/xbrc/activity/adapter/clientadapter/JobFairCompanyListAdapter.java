/*
 * Lists the positions offered at a job fair in item_jobfaircompanyinfo_list rows, with a booking
 * button in each row. Each button stores its row index as a tag. On click, the adapter forwards
 * that index to the BookingTheInterview callback supplied through setBooking. Until setBooking is
 * called, clicks do nothing.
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
import com.bm.xbrc.bean.ResJobFairPositionListBean;

import java.util.List;

public class JobFairCompanyListAdapter extends BaseAdapter {

	Context context;
	List<ResJobFairPositionListBean> beans;

	/**
	 * Optional, and read at click time rather than bind time, so setting it after rows are drawn
	 * still takes effect.
	 */
	BookingTheInterview interview;

	public void setBooking(BookingTheInterview interview) {
		this.interview = interview;
	}

	public JobFairCompanyListAdapter(Context context, List<ResJobFairPositionListBean> beans) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jobfaircompanyinfo_list, null);
		}

		ResJobFairPositionListBean bean = beans.get(position);

		TextView companyinfo_sale_manage = ViewHolder.get(convertView, R.id.companyinfo_sale_manage);
		TextView companyinfo_peoplenum = ViewHolder.get(convertView, R.id.companyinfo_peoplenum);
		TextView companyinfo_time = ViewHolder.get(convertView, R.id.companyinfo_time);
		TextView companyinfo_company_name = ViewHolder.get(convertView, R.id.companyinfo_company_name);
		TextView companyinfo_education = ViewHolder.get(convertView, R.id.companyinfo_education);
		TextView companyinfo_years = ViewHolder.get(convertView, R.id.companyinfo_years);
		TextView companyinfo_money = ViewHolder.get(convertView, R.id.companyinfo_money);
		TextView companyinfo_bookingtheinterview = ViewHolder.get(convertView, R.id.companyinfo_bookingtheinterview);
		TextView companyinfo_work_descption = ViewHolder.get(convertView, R.id.companyinfo_work_descption);

		companyinfo_sale_manage.setText(bean.positionName);
		// The literal string null is treated like a missing value and shows (0人). Otherwise a
		// value such as 5 shows as (5人).
		if (bean.needNum == null || bean.needNum.equals("null")) {
			companyinfo_peoplenum.setText("(" + "0人)");
		} else {
			companyinfo_peoplenum.setText("(" + bean.needNum + "人)");
		}

		// Missing, empty or null-text labels fall back to 不限. This check uses endsWith, so any
		// label ending in null also falls back.
		if (bean.educationLevelLabel == null || bean.educationLevelLabel.endsWith("null") || bean.educationLevelLabel.length() == 0) {
			companyinfo_education.setText("不限");
		} else {
			companyinfo_education.setText(bean.educationLevelLabel);
		}

		if (bean.workYearsLabel == null || bean.workYearsLabel.equals("null") || bean.workYearsLabel.length() == 0) {
			companyinfo_years.setText("不限");
		} else {
			companyinfo_years.setText(bean.workYearsLabel);
		}
		// An absent, empty or null-text salary shows 面议 instead of an empty field.
		if (bean.salary == null || bean.salary.equals("null") || bean.salary.length() == 0) {
			companyinfo_money.setText("面议");
		} else {
			companyinfo_money.setText(bean.salary);
		}
		// Shows only the part of publishTime before the first space; publishTime must be non-null.
		companyinfo_time.setText(bean.publishTime.split(" ")[0]);
		companyinfo_company_name.setText(bean.companyName);
		companyinfo_work_descption.setText(bean.positionDesc);

		// The tag carries the row index into the click handler. Because a new listener is attached
		// on each bind of a recycled view, reading the tag in onClick gives the row that view
		// currently shows.
		companyinfo_bookingtheinterview.setTag(position);
		companyinfo_bookingtheinterview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interview != null) {
					interview.booking((Integer) v.getTag());
				}
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the host screen to handle a booking. positin is the adapter index, which
	 * getItem turns into the matching position bean.
	 */
	public interface BookingTheInterview {
		public void booking(int positin);
	}

}
