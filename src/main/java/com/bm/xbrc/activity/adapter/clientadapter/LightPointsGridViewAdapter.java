/*
 * Shows an array of strings as grid cells, one TextView per string, each with a background picked
 * at random from the drawables table. The constructor sets the first array, and addData swaps in a
 * new one and triggers a redraw. getCount and getView both read whichever array is current.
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

/***
 * 每一项的背景样式随机从前13种样式中选取
 */
public class LightPointsGridViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Starts as an empty array, so the adapter reports zero items until data arrives.
	 */
	private String[] points = {};

	public LightPointsGridViewAdapter(Context context, String[] points) {
		layoutInflater = LayoutInflater.from(context);
		// A null array is ignored, so points is never null and getCount returns 0 instead of
		// failing.
		if (points != null)
			this.points = points;
	}

	@Override
	public int getCount() {
		return points.length;
	}

	@Override
	public Object getItem(int position) {
		return points[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_search_result_gridview, null);
		}

		TextView tv_category = ViewHolder.get(convertView, R.id.tv_category);
		tv_category.setText(points[position]);
		// Math.random() * 13 truncates to an index from 0 to 12. A new pick is made on every bind,
		// so a recycled or re-shown cell can change color.
		tv_category.setBackgroundResource(drawables[(int) (Math.random() * 13)]);
		return convertView;
	}
	
	/**
	 * Replaces the whole array rather than appending to it. A null argument keeps the current
	 * items and skips the refresh.
	 */
	public void addData(String[] points){
		if(points!=null){
			this.points = points;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Background resources that getView indexes with the random value.
	 */
	private int[] drawables = { R.drawable.lightpoints_style_1, R.drawable.lightpoints_style_2,
			R.drawable.lightpoints_style_3, R.drawable.lightpoints_style_4, R.drawable.lightpoints_style_5,
			R.drawable.lightpoints_style_6, R.drawable.lightpoints_style_7, R.drawable.lightpoints_style_8,
			R.drawable.lightpoints_style_9, R.drawable.lightpoints_style_10, R.drawable.lightpoints_style_11,
			R.drawable.lightpoints_style_12, R.drawable.lightpoints_style_13, R.drawable.lightpoints_style_14 };
}
