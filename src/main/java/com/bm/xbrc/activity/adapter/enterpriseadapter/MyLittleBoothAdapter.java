/*
 * Lists a company's booth orders at job fairs, one row of item_mybooth per CompanyBoothsList, with
 * fair name, order status, floor and fee. The list the caller passes in is kept by reference, not
 * copied, so later changes to it appear once the adapter is redrawn. Each row's view text reports
 * its position through the toSeeBooth callback registered with setToSee. With no callback set,
 * clicks do nothing.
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
import com.bm.xbrc.bean.CompanyBoothsList;

import java.util.List;

public class MyLittleBoothAdapter extends BaseAdapter {
    List<CompanyBoothsList> boothsLists;
    Context context;
    public MyLittleBoothAdapter(Context context, List<CompanyBoothsList> boothsLists){
        this.context = context;
        this.boothsLists = boothsLists;
    }
    @Override
    public int getCount() {
        return boothsLists.size();
    }
    @Override
    public Object getItem(int position) {
        return boothsLists.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mybooth,null);
        }
        TextView enterprisebooth_jf__name = ViewHolder.get(convertView,R.id.enterprisebooth_jf__name);
        TextView enterprisebooth_jf__type = ViewHolder.get(convertView,R.id.enterprisebooth_jf__type);
        TextView enterprisebooth_jf__site = ViewHolder.get(convertView,R.id.enterprisebooth_jf__site);
        TextView enterprisebooth_jf__money = ViewHolder.get(convertView,R.id.enterprisebooth_jf__money);
        TextView enterprisebooth_jf__tosee = ViewHolder.get(convertView,R.id.enterprisebooth_jf__tosee);
        
        enterprisebooth_jf__name.setText(boothsLists.get(position).fairName);
        enterprisebooth_jf__type.setText(boothsLists.get(position).orderStatusLabel);
        enterprisebooth_jf__site.setText(boothsLists.get(position).floorNoLabel);
        // The fee gets a currency sign and a unit around it, so an orderFee of 50 shows as
        // "金额：¥50元".
        enterprisebooth_jf__money.setText("金额：¥"+boothsLists.get(position).orderFee+"元");
        
        
        // The position is kept in the view's tag and read back on click, so a recycled view
        // reports the row it shows now.
        enterprisebooth_jf__tosee.setTag(position);
        enterprisebooth_jf__tosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as a boxed Integer, and the cast unboxes it into a local that
                // shadows the outer position.
                int position = (int)v.getTag();
                if (booth!=null){
                    booth.tosee(position);
                }
            }
        });
        return convertView;
    }
    public interface toSeeBooth{
        void tosee(int position);
    }
    public void setToSee(toSeeBooth booth){
        this.booth = booth;
    }
    /**
     * Stays null until setToSee runs, and the click handler checks for that.
     */
    toSeeBooth booth;
}
