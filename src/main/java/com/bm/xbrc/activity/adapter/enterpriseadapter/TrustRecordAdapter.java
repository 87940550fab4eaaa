/*
 * Lays out a list of plain strings, one item_trust_app row each with the string as its only text.
 * The list is final and private and nothing in the class writes to it, so getCount always returns
 * 0.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 委托记录 Adapter. No request lists entrust records, so the list stays empty; a row shows one
 * record's title (e.g. "2015-05-23委托申请").
 */
public class TrustRecordAdapter extends BaseAdapter {

    private final List<String> data = new ArrayList<String>();

    private LayoutInflater layoutInflater;

    public TrustRecordAdapter(Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_trust_app, null);
        }
        TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);
        // The whole row text is the stored string; nothing is parsed or formatted.
        tv_detail.setText(data.get(position));
        return convertView;
    }
}
