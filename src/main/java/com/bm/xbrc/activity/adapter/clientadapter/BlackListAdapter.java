/*
 * Binds BlackListBean rows (keyword and update time) into item_black_list views and turns a delete
 * tap into an EventBus post carrying that row's bean. The adapter never removes a row on its own;
 * after a subscriber deletes an entry, the rows only change once setData or clear is called.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BlackListBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单关键词列表 Adapter. The delete button of a row posts its BlackListBean on the default
 * EventBus; the screen confirms and deletes it.
 */
public class BlackListAdapter extends BaseAdapter {

    private List<BlackListBean> data = new ArrayList<BlackListBean>();

    private LayoutInflater layoutInflater;

    public BlackListAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so any layout params on the item root are dropped; a
            // recycled view is reused as is because every field is set again below.
            convertView = layoutInflater.inflate(R.layout.item_black_list, null);
        }
        TextView tv_keyWord = ViewHolder.get(convertView, R.id.tv_keyWord);//关键词
        TextView tv_show_time = ViewHolder.get(convertView, R.id.tv_show_time);//修改时间
        Button btn_delete = ViewHolder.get(convertView, R.id.btn_delete);
        final BlackListBean bean = data.get(position);
        tv_keyWord.setText(bean.word);
        tv_show_time.setText(bean.updateTime);
        // A new listener is set on every bind, so a recycled button posts the bean of the row it
        // shows now, not the row it was first built for.
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(bean);
            }
        });
        return convertView;
    }

    /** Replaces the rows with the given list. */
    public void setData(List<BlackListBean> data) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setData is called again; a null argument throws from the ArrayList copy constructor.
        this.data = new ArrayList<BlackListBean>(data);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Empties only the adapter's own copy; the list that was passed to setData is untouched.
        data.clear();
        this.notifyDataSetChanged();
    }
}
