/*
 * Shows an array of highlight strings as tagged cells. Each cell's background is picked by
 * position from colors rather than at random, so a given index always gets the same style.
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

public class ResumeInfoAdapter extends BaseAdapter {

	Context context;
	/**
	 * Read in place by getCount and getView; the constructor stores the caller's array without
	 * copying it.
	 */
	String[] brightSpot;

	public ResumeInfoAdapter(Context context, String[] brightSpot) {
		this.context = context;
		this.brightSpot = brightSpot;
	}

	@Override
	public int getCount() {
		return brightSpot.length;
	}

	@Override
	public Object getItem(int position) {
		return brightSpot[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table, null);
		}

		TextView textView = ViewHolder.get(convertView, R.id.item_table_text);
		textView.setText(brightSpot[position]);
		// Indexed by position, so the tag at position 7 gets colors[7], which is style 2. Each
		// position must stay below 24, the length of colors.
		textView.setBackgroundResource(colors[position]);
		return convertView;
	}

	/**
	 * Eight entries, styles 1 to 6 followed by 1 and 2, repeated three times for 24 fixed entries.
	 */
	int[] colors = { R.drawable.lightpoints_style_1, R.drawable.lightpoints_style_2, R.drawable.lightpoints_style_3,
			R.drawable.lightpoints_style_4, R.drawable.lightpoints_style_5, R.drawable.lightpoints_style_6,
			R.drawable.lightpoints_style_1, R.drawable.lightpoints_style_2, R.drawable.lightpoints_style_1,
			R.drawable.lightpoints_style_2, R.drawable.lightpoints_style_3, R.drawable.lightpoints_style_4,
			R.drawable.lightpoints_style_5, R.drawable.lightpoints_style_6, R.drawable.lightpoints_style_1,
			R.drawable.lightpoints_style_2, R.drawable.lightpoints_style_1, R.drawable.lightpoints_style_2,
			R.drawable.lightpoints_style_3, R.drawable.lightpoints_style_4, R.drawable.lightpoints_style_5,
			R.drawable.lightpoints_style_6, R.drawable.lightpoints_style_1, R.drawable.lightpoints_style_2 };

}
