/*
 * Renders news items into item_list_hot_news rows: a title picture loaded with Picasso, the title,
 * date, read count, source and abstract. The list only grows. setData appends to the internal list
 * and refreshes, and nothing here removes entries, so repeated calls accumulate items.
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
import com.bm.xbrc.bean.HotNewsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotNewsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getCount returns 0 before the first setData call.
     */
    private List<HotNewsBean> data = new ArrayList<>();

    public HotNewsAdapter(Context context) {
        this.context = context;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_list_hot_news, null);
        }
        if (data != null) {

            ImageView iv_brief_image = ViewHolder.get(view, R.id.iv_brief_image);
            TextView tv_news_name = ViewHolder.get(view, R.id.tv_news_name);
            TextView tv_time = ViewHolder.get(view, R.id.tv_time);
            TextView tv_browser_times = ViewHolder.get(view, R.id.tv_browser_times);
            TextView tv_category = ViewHolder.get(view, R.id.tv_category);
            TextView tv_news_descrebe = ViewHolder.get(view, R.id.tv_news_descrebe);

            // With a picture URL, the image is scaled down but never up to fit a square of
            // Circle_imageview_width per side, with the company drawable shown on load failure.
            // Without a URL, the company drawable is shown directly.
            if (data.get(position).titlePic != null) {
                Picasso.with(context)
                        .load(data.get(position).titlePic)
                        .resizeDimen(R.dimen.Circle_imageview_width, R.dimen.Circle_imageview_width)
                        .onlyScaleDown()
                        .centerInside()
                        .error(R.drawable.company)
                        .into(iv_brief_image);
            } else {
                Picasso.with(context).load(R.drawable.company).into(iv_brief_image);
            }

            tv_news_name.setText(data.get(position).title);

            // Keeps only the part of createTime before the first space, so a date followed by a
            // space and a clock time shows just the date. A string made only of spaces splits to
            // an empty array and shows empty text. createTime must be non-null.
            if (data.get(position).createTime.split(" ") != null && data.get(position).createTime.split(" ").length > 0) {
                tv_time.setText(data.get(position).createTime.split(" ")[0]);
            } else {
                tv_time.setText("");
            }

            tv_browser_times.setText(data.get(position).readcount);
            tv_category.setText(data.get(position).newsFrom);
            tv_news_descrebe.setText(data.get(position).newsAbstract);
        }
        return view;
    }

    /**
     * Appends rather than replaces, then notifies the list to redraw. Passing null throws from
     * addAll.
     */
    public void setData(List<HotNewsBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

}
