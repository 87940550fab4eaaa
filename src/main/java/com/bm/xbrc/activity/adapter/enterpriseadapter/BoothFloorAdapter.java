/*
 * Renders a grid of floors from a list the caller owns and colours each cell from its ischeck
 * flag. The adapter keeps no selection of its own: to move the highlight, the caller flips ischeck
 * in the shared list and calls notifyDataSetChanged. If several floors have the flag set, each of
 * them is highlighted.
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
import com.bm.xbrc.bean.DirectoryBean;

import java.util.List;

/**
 * 展位楼层 grid Adapter: one cell per floor showing its value; the floor with ischeck set is
 * highlighted. The caller's list is used directly, so its ischeck changes show after
 * notifyDataSetChanged.
 */
public class BoothFloorAdapter extends BaseAdapter {

    /**
     * Held by reference and never copied, so adding or removing items in the caller's list changes
     * getCount; notifyDataSetChanged must follow such a change before the grid lays out again.
     */
    private List<DirectoryBean> data;

    private LayoutInflater layoutInflater;

    public BoothFloorAdapter(Context context, List<DirectoryBean> data) {
        // The inflater is built once from the given context and reused for every cell.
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
            convertView = layoutInflater.inflate(R.layout.item_boothfloor, null);
        }
        TextView booth_floor_text = ViewHolder.get(convertView, R.id.booth_floor_text);
        // value is shown as stored; the highlight below is the only state-dependent styling.
        booth_floor_text.setText(data.get(position).value);
        // Set on every bind, because recycled cells keep the previous floor's look.
        if (data.get(position).ischeck) {
            // Each colour is parsed from its string on every bind, and both branches set the
            // background and the text colour together.
            booth_floor_text.setBackgroundColor(Color.parseColor("#1E88C7"));
            booth_floor_text.setTextColor(Color.WHITE);
        } else {
            booth_floor_text.setBackgroundColor(Color.parseColor("#F2F2F2"));
            booth_floor_text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
