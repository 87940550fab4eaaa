/*
 * Binds the positions offered at a job fair, one ResJobFairPositionListBean per row, showing the
 * position name, head count, years, education, type and salary. The list comes from the
 * constructor by reference, and values are shown with fixed suffixes but without null or empty
 * checks.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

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

public class EnterpriseJobInfoAdapter extends BaseAdapter {
	Context context;
	List<ResJobFairPositionListBean> beans;
	public EnterpriseJobInfoAdapter(Context context,
			List<ResJobFairPositionListBean> beans) {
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
			// A layout is inflated only when no recycled view is offered. Every value below is
			// overwritten on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_enterprisejobinfo, null);
		}
		ResJobFairPositionListBean bean=beans.get(position);
		TextView enterprise_jf_job = ViewHolder.get(convertView,R.id.enterprise_jf_job);
		TextView enterprise_jf_neednum = ViewHolder.get(convertView,R.id.enterprise_jf_neednum);
		TextView enterprise_jf_xuenian = ViewHolder.get(convertView,R.id.enterprise_jf_xuenian);
		TextView enterprise_jf_xueli = ViewHolder.get(convertView,R.id.enterprise_jf_xueli);
		TextView enterprise_jf_leibie = ViewHolder.get(convertView,R.id.enterprise_jf_leibie);
		TextView enterprise_jf_gongzi = ViewHolder.get(convertView,R.id.enterprise_jf_gongzi);
		TextView enterprise_jf_quanzhi = ViewHolder.get(convertView,R.id.enterprise_jf_quanzhi);
		enterprise_jf_job.setText(bean.positionName);
		// A needNum of "5" shows "(5人)". Java string concatenation turns a null value into
		// "(null人)".
		enterprise_jf_neednum.setText("("+bean.needNum+"人)");
		// The label gets a "年" suffix, so "3" shows "3年".
		enterprise_jf_xuenian.setText(bean.workYearsLabel+"年");
		enterprise_jf_xueli.setText(bean.educationLevelLabel);
		enterprise_jf_leibie.setText(bean.positinTypeLabel);
		// The salary is shown exactly as stored, with no suffix or placeholder.
		enterprise_jf_gongzi.setText( bean.salary);
		return convertView;
	}

}
