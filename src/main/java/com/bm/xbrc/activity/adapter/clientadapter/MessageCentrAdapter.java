/*
 * Lists message entries, showing each one's title, send time and an unread marker. setData appends
 * entries, remove deletes one and refresh marks one as read. Each of these calls
 * notifyDataSetChanged, so the list rebinds from the shared data list.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.util.Log;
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

public class MessageCentrAdapter extends BaseAdapter{

	
	/**
	 * Shared by every method and read by position in getView, so positions given to remove and
	 * refresh must be below its current size.
	 */
	private List<MessageBean> data=new ArrayList<MessageBean>();
	
	private LayoutInflater layoutInflater;

	public MessageCentrAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_list_message, null);
		}
		TextView tv_company_name = ViewHolder.get(convertView, R.id.tv_company_name);//消息标题
		TextView tv_look_time = ViewHolder.get(convertView, R.id.tv_look_time);
		tv_company_name.setText(data.get(position).title);
		tv_look_time.setText(data.get(position).sendTime);
		ImageView iv_is_read=ViewHolder.get(convertView, R.id.iv_is_read);
		Log.i("msgtag", "isRead:"+data.get(position).isRead);
		// Only the exact string "1" counts as read and hides the marker; any other value shows it.
		if (data.get(position).isRead.equals("1")) {
			iv_is_read.setVisibility(View.GONE);
			Log.i("msgtag", "GONE");
		}else {
			iv_is_read.setVisibility(View.VISIBLE);
			Log.i("msgtag", "VISIBLE");
		}
		
		return convertView;
	}
	
	/**
	 * Appends to the existing entries rather than replacing them, so passing the same page twice
	 * shows its rows twice.
	 */
	public void setData(List<MessageBean> data){
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void remove(int position) {
		data.remove(position);
		this.notifyDataSetChanged();
	}
	/**
	 * Changes only the local flag, so the rebind that follows hides that row's unread marker.
	 */
	public void refresh(int position){
		data.get(position).isRead="1";
		this.notifyDataSetChanged();
	}
}
