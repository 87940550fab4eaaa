/*
 * Maps each PositionSearchBean to an item_enterprise_other_job row with four text fields. The
 * backing list is final and private and nothing in the class adds to it, so getCount always
 * returns 0.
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
import com.bm.xbrc.bean.PositionSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业详情-全部职位 Adapter. EnterpriseDetailsActivity gives it no positions, so the list stays
 * empty; a row shows a position's name, place, salary and publish time.
 */
public class EnterpriseDetailsOtherJobAdapter extends BaseAdapter {

    private final List<PositionSearchBean> data = new ArrayList<PositionSearchBean>();

    private LayoutInflater layoutInflater;

    public EnterpriseDetailsOtherJobAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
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
        // The row id is only the position, so ids shift whenever rows change; BaseAdapter reports
        // no stable ids by default.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle; all four texts are rewritten
        // below, so a reused row never shows a previous position's values.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_enterprise_other_job, null);
        }
        PositionSearchBean bean = data.get(position);
        TextView tv_position_name = ViewHolder.get(convertView, R.id.tv_position_name);//职位名称
        TextView tv_loction = ViewHolder.get(convertView, R.id.tv_loction);//工作地点
        TextView tv_salary = ViewHolder.get(convertView, R.id.tv_salary);//薪资
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//发布时间
        tv_position_name.setText(bean.positionName);
        tv_loction.setText(bean.locationName);
        tv_salary.setText(bean.salary);
        tv_time.setText(bean.pubTime);
        return convertView;
    }
}
