/*
 * Lists job applications the user has sent, one row per entry with company, apply time, position,
 * city, resume name and whether the employer has viewed it. addData appends a page, remove drops
 * one row and clear empties the list. Each calls notifyDataSetChanged so getView rebinds from the
 * shared list. To show a fresh first page, clear must run before addData, or the old rows stay
 * above the new ones.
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
import com.bm.xbrc.bean.MyDeliveryBean;

import java.util.ArrayList;
import java.util.List;

public class MyDeliveryAdapter extends BaseAdapter {

	private List<MyDeliveryBean> data = new ArrayList<MyDeliveryBean>();

	private LayoutInflater layoutInflater;
	/**
	 * Needed in getView to resolve the two state colors.
	 */
	private Context context;
	public MyDeliveryAdapter(Context context) {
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
			convertView = layoutInflater.inflate(R.layout.item_my_delivery, null);
		}
		TextView tv_company_name = ViewHolder.get(convertView, R.id.tv_company_name);//公司名称
		tv_company_name.setText(data.get(position).companyName);
		
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//投递时间
		tv_time.setText(data.get(position).applyTime);
		
		TextView tv_positionName = ViewHolder.get(convertView, R.id.tv_positionName);//职位名称
		tv_positionName.setText(data.get(position).positionName);
		
		TextView tv_workCityLabel = ViewHolder.get(convertView, R.id.tv_workCityLabel);//工作城市
		tv_workCityLabel.setText(data.get(position).workCityLabel);
		
		TextView tv_resumeName = ViewHolder.get(convertView, R.id.tv_resumeName);//简历名称
		tv_resumeName.setText(data.get(position).resumeName);
		
		TextView tv_isCheck = ViewHolder.get(convertView, R.id.tv_isCheck);//是否查看
		// Comparing from the literal side means a null state does not throw. Only "0" shows as
		// unviewed in gray; any other value, null included, shows as viewed in orange.
		if ("0".equals(data.get(position).state)) {
			tv_isCheck.setTextColor(context.getResources().getColor(R.color.text_gray));
			tv_isCheck.setText("未查看");
		}else {
			tv_isCheck.setTextColor(context.getResources().getColor(R.color.Orange));
			tv_isCheck.setText("已查看");
		}
		
		return convertView;
	}
	
	/**
	 * Appends to the rows already held, so paging adds to the end of the list.
	 */
	public void addData(List<MyDeliveryBean> data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void remove(int position) {
		data.remove(position);
		this.notifyDataSetChanged();
	}
	/**
	 * Empties the rows, so the next addData starts the list afresh.
	 */
	public void clear() {
		data.clear();
		this.notifyDataSetChanged();
	}
	
}
