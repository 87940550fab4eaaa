/*
 * Shows a fixed three-cell grid where position i pairs ICONS[i] with DESCS[i]; getItem hands back
 * the caption, and nothing changes the arrays at run time.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;

/**
 * 我的积分 grid Adapter: a fixed set of what points can be exchanged for, an icon and a caption
 * each. No server data and no item action.
 */
public class IntegrationAdapter extends BaseAdapter {

    /**
     * ICONS and DESCS must keep the same length and order: getCount uses ICONS.length, so an icon
     * added without a caption would make getView throw ArrayIndexOutOfBoundsException on DESCS.
     */
    private static final int[] ICONS = {R.drawable.img_resume_refresh, R.drawable.img_salary_inquiry,
            R.drawable.img_job_advice};

    private static final String[] DESCS = {"简历刷新", "薪资查询", "职位推荐"};

    private LayoutInflater layoutInflater;

    public IntegrationAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        // The caption string doubles as the item, e.g. position 1 gives "薪资查询".
        return DESCS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_integration_grid, null);
        }
        ImageView iv_integration_icon = ViewHolder.get(convertView, R.id.iv_integration_icon);
        TextView tv_integration_des = ViewHolder.get(convertView, R.id.tv_integration_des);
        // Both the icon and the caption are set on every bind, so a recycled cell cannot keep
        // another position's icon.
        iv_integration_icon.setImageResource(ICONS[position]);
        tv_integration_des.setText(DESCS[position]);
        return convertView;
    }
}
