/*
 * Binds EnterpriseJobShowBean name/value pairs into two-text item_en_job_show rows, reading
 * whatever list it currently references. Both the constructor and add take the list by reference,
 * so the caller owns the rows and later edits show after notifyDataSetChanged.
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
import com.bm.xbrc.bean.EnterpriseJobShowBean;

import java.util.List;

/**
 * 职位详情 label/value rows Adapter (enterprise side).
 */
public class EnterpriseJobDetailsShowAdapter extends BaseAdapter {

    /**
     * A null list passed to the constructor or to add makes getCount throw when the list first
     * asks for the count.
     */
    private List<EnterpriseJobShowBean> data;

    private LayoutInflater layoutInflater;

    public EnterpriseJobDetailsShowAdapter(Context context, List<EnterpriseJobShowBean> data) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_en_job_show, null);
        }
        // Both texts are rewritten on every bind, so a recycled row never shows an earlier pair.
        TextView item_tv_name = ViewHolder.get(convertView, R.id.item_tv_name);
        TextView detail_tv = ViewHolder.get(convertView, R.id.detail_tv);
        item_tv_name.setText(data.get(position).name);
        detail_tv.setText(data.get(position).value);
        return convertView;
    }

    /**
     * Shows the given rows. PartTimeDetailsActivity passes the same list it gave the constructor,
     * so the list is taken as it is instead of being appended to itself.
     */
    public void add(List<EnterpriseJobShowBean> list) {
        // The reference is replaced rather than appended to, so passing a different list drops the
        // previous rows entirely.
        this.data = list;
        this.notifyDataSetChanged();
    }
}
