/*
 * Lists job fairs in item_jobfair rows, each showing name, type label, date range, venue, and the
 * counts of joining companies and positions. The bean list is held by reference and read on every
 * getView, so changes to it appear after notifyDataSetChanged.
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
import com.bm.xbrc.bean.JobFairInfoListBean;

import java.util.List;

public class JobFairAdapter extends BaseAdapter {

    Context context;
    List<JobFairInfoListBean> beans;

    public JobFairAdapter(Context context, List<JobFairInfoListBean> beans) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jobfair, null);
        }
        JobFairInfoListBean bean = beans.get(position);

        TextView jobfair_name = ViewHolder.get(convertView, R.id.jobfair_name);
        TextView jobfair_type = ViewHolder.get(convertView, R.id.jobfair_type);
        TextView jobfair_time = ViewHolder.get(convertView, R.id.jobfair_time);
        TextView jobfair_address = ViewHolder.get(convertView, R.id.jobfair_address);
        TextView jobfair_company = ViewHolder.get(convertView, R.id.jobfair_company);
        TextView jobfair_number = ViewHolder.get(convertView, R.id.jobfair_number);
        jobfair_name.setText(bean.fairName);
        jobfair_type.setText(bean.fairTypeLabel);
        // Keeps only the part of each timestamp before the first space and joins the two with ~.
        // For example, a start of "D1 09:00" and an end of "D2 17:00" give D1~D2. Both times must
        // be non-null.
        String[] strartTime = bean.fairStartTime.split(" ");
        String[] entTime = bean.fairEndTime.split(" ");
        jobfair_time.setText(strartTime[0] + "~" + entTime[0]);
        jobfair_address.setText(bean.fairPlace);
        // A null count shows as 0 with its unit. Otherwise the value is followed by 家 for
        // companies or 个 for positions, so 12 shows as 12家.
        jobfair_company.setText(bean.joinCompanyNum == null ? "0家" : bean.joinCompanyNum + "家");
        jobfair_number.setText(bean.joinPositionNum == null ? "0个" : bean.joinPositionNum + "个");

        return convertView;
    }

}
