/*
 * Backs an editable list of position-highlight strings. add and remove change the caller's list in
 * place and redraw, and getList returns that same list, so the screen that owns it reads the edits
 * directly.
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

import java.util.List;

/**
 * 职位亮点列表 Adapter
 *
 */
public class EnterpriseLightPointsAdapter extends BaseAdapter {
    private List<String> points;
    private LayoutInflater layoutInflater;


    /**
     * The list is kept by reference and must be non-null and support add and remove.
     */
    public EnterpriseLightPointsAdapter(Context context, List<String> points) {
        layoutInflater = LayoutInflater.from(context);
        this.points = points;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_list_light_points, null);
        }
        // Each row's text goes into the view with id tv_item_delete.
        TextView tv_item_delete = ViewHolder.get(view, R.id.tv_item_delete);
        tv_item_delete.setText(points.get(position));
        return view;
    }

    /**
     * Appends at the end. Duplicates are kept, because a List allows them.
     */
    public void add(String str) {
        points.add(str);
        notifyDataSetChanged();
    }

    /**
     * Because the parameter is an int, List.remove removes by index here, not by value. An index
     * outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        points.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getList() {
        return points;
    }
}
