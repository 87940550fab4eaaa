/*
 * Binds ProductListBean items into item_pro_services grid cells, loading each icon through Picasso
 * and showing the product name. setData copies the incoming list, so the adapter owns its rows and
 * the caller's list can change afterwards without touching the grid; the cells update only when
 * setData is called again.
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
import com.bm.xbrc.bean.ProductListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品与服务 grid Adapter: each product's icon and name.
 */
public class ProductAndServicesAdapter extends BaseAdapter {

    /**
     * Starts empty, so the grid shows nothing until the first setData.
     */
    private List<ProductListBean> data = new ArrayList<ProductListBean>();

    private LayoutInflater layoutInflater;
    private Context context;

    public ProductAndServicesAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // Kept for Picasso.with in getView.
        this.context = context;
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
            convertView = layoutInflater.inflate(R.layout.item_pro_services, null);
        }
        ImageView item_gv_image = ViewHolder.get(convertView, R.id.item_gv_image);
        TextView item_tv_name = ViewHolder.get(convertView, R.id.item_tv_name);
        ProductListBean bean = data.get(position);
        // A missing icon URL loads the product placeholder, which is also shown when the URL fails.
        if (bean.iconPath != null && bean.iconPath.length() > 0) {
            Picasso.with(context).load(bean.iconPath).error(R.drawable.img_pro_ser).into(item_gv_image);
        } else {
            Picasso.with(context).load(R.drawable.img_pro_ser).into(item_gv_image);
        }
        // The name is set on every bind, so a recycled cell cannot show the previous product's
        // name.
        item_tv_name.setText(bean.productName);
        return convertView;
    }

    /** Replaces the products shown. */
    public void setData(List<ProductListBean> data) {
        // A null argument throws from the ArrayList copy constructor before the old rows are
        // replaced.
        this.data = new ArrayList<ProductListBean>(data);
        this.notifyDataSetChanged();
    }
}
