/*
 * Binds a list of LocationBean entries to item_checkinfo rows that show each entry's value and, in
 * type 1, a check image chosen from isCheck. The adapter keeps the caller's own list rather than a
 * copy, so isCheck changes made by the caller appear after notifyDataSetChanged. Taps on a row's
 * layout are passed to the ChooseBig callback by position.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.LocationBean;

import java.util.List;

public class ProvinceAdapter extends  BaseAdapter {
	Context context; 
	List<LocationBean> beans;
	int type;//0  单选   1多选
	ChooseBig chooser;
	public void setChoose(ChooseBig chooser) {
		this.chooser=chooser;
	}
	
	
	public ProvinceAdapter(Context context, List<LocationBean> beans,int type) {
		this.context = context;
		this.beans=beans;
		this.type=type;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Recycled rows are reused, so every field below, including the tag and the listener,
			// is reset on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checkinfo, null);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.choose_position_unch);
		if (type==0) {
			imageView.setVisibility(View.GONE);
		}else {
			imageView.setVisibility(View.VISIBLE);
		}
		LinearLayout  choose_position_layout = ViewHolder.get(convertView, R.id.choose_position_layout);
		// The tag carries the current position because a recycled view may have shown another row
		// before.
		choose_position_layout.setTag(position);
		TextView textView=ViewHolder.get(convertView, R.id.checkinfo_tx);
		textView.setText(beans.get(position).value);
		if (!beans.get(position).isCheck) {
			imageView.setBackgroundResource(R.drawable.img_not_choose);
		}else {
			imageView.setBackgroundResource(R.drawable.img_is_choose);
		}
		choose_position_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooser!=null) {
					// Without a chooser set through setChoose, taps on the layout do nothing.
					chooser.Choose((Integer) v.getTag());
				}
			}
		});
		return convertView;
	}
    /**
     * Callback that receives the list position of a tapped row so the owner can change its
     * selection state.
     */
    public interface ChooseBig{
    	public void Choose(int postion);
    }
}
