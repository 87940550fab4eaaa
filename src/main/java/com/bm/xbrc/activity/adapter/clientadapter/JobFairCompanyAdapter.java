/*
 * Lists the companies taking part in a job fair in item_jobfaircompany rows with logo, name,
 * industry, staff-size label and booth numbers. At construction it reads the stored login type
 * from the loginedtype preferences and records whether it is enterprise in type. getView binds
 * each row from the bean at that position.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.JobFairPartakeListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JobFairCompanyAdapter extends BaseAdapter {

    Context context;
    List<JobFairPartakeListBean> beans;
    SharedPreferencesUtil spf;
    /**
     * 1 when the stored login type is enterprise, otherwise 0, including when no type is stored.
     */
    private int type = 0;

    public JobFairCompanyAdapter(Context context, List<JobFairPartakeListBean> beans) {
        this.context = context;
        this.beans = beans;
        spf = new SharedPreferencesUtil(context, "loginedtype");
        // When the type key is absent, the default of 0 is kept.
        if (spf.getStringByKey("type") != null) {
            type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jobfaircompany, null);
        }
        JobFairPartakeListBean bean = beans.get(position);
        CircleImageView jobfaircompany_head = ViewHolder.get(convertView, R.id.jobfaircompany_head);
        TextView jobfaircompany_companyname = ViewHolder.get(convertView, R.id.jobfaircompany_companyname);
        TextView jobfaircompany_type = ViewHolder.get(convertView, R.id.jobfaircompany_type);
        TextView jobfaircompany_peoplenum = ViewHolder.get(convertView, R.id.jobfaircompany_peoplenum);
        TextView jobfaircompany_sit = ViewHolder.get(convertView, R.id.jobfaircompany_sit);
        // Without a logo URL the placeholder drawable is loaded. With a URL, the placeholder
        // appears only if the download fails. fit sizes the image to the view's bounds.
        if (bean.companyLogo == null) {
            Picasso.with(context).load(R.drawable.company).fit().into(jobfaircompany_head);
        } else {
            Picasso.with(context).load(bean.companyLogo).error(R.drawable.company).fit().into(jobfaircompany_head);
        }
        jobfaircompany_companyname.setText(bean.companyName);
        jobfaircompany_type.setText(bean.industryLabel);
        jobfaircompany_peoplenum.setText(bean.emplyeeNumberLabel);
        // Booth numbers are joined with a space after each one, so booths A1 and A2 give "A1 A2 ".
        // An empty list shows an empty string; booths must be non-null.
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < bean.booths.size(); i++) {
            buffer.append(bean.booths.get(i) + " ");
        }
        jobfaircompany_sit.setText(buffer.toString());
        return convertView;
    }

}
