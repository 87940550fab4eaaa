/*
 * Binds one text row in item_checkinfo per entry, taken from either a list of DirectoryBean or a
 * plain string array. When the list is present it takes precedence over the array, and flag
 * chooses which bean field is shown.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.DirectoryBean;

import java.util.List;

public class CheckInfoAdapter extends BaseAdapter {

    Context context;
    List<DirectoryBean> datas;
    String[] str;
    /**
     * Defaults to DATA, so the two-argument list constructor shows each bean's value field.
     */
    private int flag = DATA;
    private static final int YQLX = 1;
    private static final int DATA = -1;

    public CheckInfoAdapter(Context context, List<DirectoryBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public CheckInfoAdapter(Context context, List<DirectoryBean> datas, int flag) {
        this.context = context;
        this.datas = datas;
        this.flag = flag;
    }

    public CheckInfoAdapter(Context context, String[] str) {
        this.context = context;
        this.str = str;
    }

    @Override
    public int getCount() {
        // A non-null list always wins. The array constructor leaves datas null, so the array is
        // used then. One of the two sources must be non-null.
        return datas != null ? datas.size() : str.length;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : str[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checkinfo, null);
        }
        TextView checkinfo_tx = ViewHolder.get(convertView, R.id.checkinfo_tx);

        if (datas != null) {
            // Only DATA (-1) and YQLX (1) set text. With any other flag the row keeps whatever
            // text its recycled view already had.
            switch (flag) {
                case DATA:
                    checkinfo_tx.setText(datas.get(position).value);
                    break;
                case YQLX:
                    checkinfo_tx.setText(datas.get(position).dName);
                    break;
            }
        } else {
            checkinfo_tx.setText(str[position]);
        }
        return convertView;
    }

}
