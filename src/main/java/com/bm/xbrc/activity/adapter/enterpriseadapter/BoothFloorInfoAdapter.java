/*
 * Renders a grid of booth numbers from a list the caller owns, choosing one of three styles from
 * the isReserve and enable strings. The adapter never changes a booth's state: picking or
 * releasing one means the caller edits isReserve in the shared list and then calls
 * notifyDataSetChanged.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BoothRelList;

import java.util.List;

/**
 * 楼层展位 grid Adapter: one cell per booth showing its number, coloured by state as
 * EnterpriseBoothFragment reads it: isReserve "1" or enable "0" is taken/unusable, isReserve "2"
 * is picked here, enable "1" with isReserve "0" is free. The caller's list is used directly.
 */
public class BoothFloorInfoAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's list is the only place booth state lives.
     */
    private List<BoothRelList> data;

    private LayoutInflater layoutInflater;

    public BoothFloorInfoAdapter(Context context, List<BoothRelList> data) {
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
            convertView = layoutInflater.inflate(R.layout.item_booth_floor_info, null);
        }
        BoothRelList bean = data.get(position);
        TextView booth_floor_info_text = ViewHolder.get(convertView, R.id.booth_floor_info_text);
        booth_floor_info_text.setText(bean.boothNo);
        // The order of the tests matters: a taken or disabled booth wins over isReserve "2", so
        // isReserve "2" with enable "0" still shows as unavailable. Any other value, null
        // included, falls through to the free style, e.g. isReserve "0" with enable "1". Comparing
        // against the literal first means a null field never throws.
        if ("1".equals(bean.isReserve) || "0".equals(bean.enable)) {
            // 已预定或不可用
            booth_floor_info_text.setBackgroundColor(Color.parseColor("#DDDDDD"));
            booth_floor_info_text.setTextColor(Color.parseColor("#999999"));
        } else if ("2".equals(bean.isReserve)) {
            // 已选
            booth_floor_info_text.setBackgroundColor(Color.parseColor("#FFC107"));
            booth_floor_info_text.setTextColor(Color.WHITE);
        } else {
            // 可选
            booth_floor_info_text.setBackgroundColor(Color.WHITE);
            booth_floor_info_text.setTextColor(Color.parseColor("#1E88C7"));
        }
        return convertView;
    }
}
