/*
 * Shows an enterprise user's messages with title, text, send time and an unread marker. Pages are
 * appended with add, entries are deleted by index with remove, and refresh marks one message as
 * read. Each of these calls redraws the list. The marker is hidden only when isRead equals "1".
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class EnterpriseMessageAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; add appends the caller's elements here.
     */
    private List<MessageBean> data = new ArrayList<MessageBean>();
    private LayoutInflater layoutInflater;

    public EnterpriseMessageAdapter(Context context) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_enterprise_message, null);
        }
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);// 标题
        TextView tv_look_time = ViewHolder.get(view, R.id.tv_look_time);// 时间
        TextView tv_des = ViewHolder.get(view, R.id.tv_des);// 描述
        ImageView iv_is_read = ViewHolder.get(view, R.id.iv_is_read);// 是否阅读
        // isRead must be non-null, and any value other than "1", including "0" or "", shows the
        // unread marker.
        if (data.get(position).isRead.equals("1")) {
            iv_is_read.setVisibility(View.GONE);
        } else {
            iv_is_read.setVisibility(View.VISIBLE);
        }
        tv_title.setText(data.get(position).title);
        tv_des.setText(data.get(position).message);
        tv_look_time.setText(data.get(position).sendTime);
        return view;
    }

    /**
     * Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void add(List<MessageBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only the in-memory flag changes: setting it to "1" makes the next bind hide the marker for
     * that row.
     */
    public void refresh(int position) {
        data.get(position).isRead = "1";
        notifyDataSetChanged();
    }
}
