/*
 * Shows a company's orders as rows of item_my_order, each with status, product title, order
 * number, amount paid, creation time and product image. An adapter built with is_pay true hides
 * the pay and cancel area. Otherwise the pay and cancel texts report the row position to an
 * ItemBtnCallBack, with "button" for pay and "text" for cancel. Orders are appended with addData
 * and removed by index with remove.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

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
import com.bm.xbrc.bean.Order;
import com.bm.xbrc.callback.ItemBtnCallBack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	/**
	 * When true, ll_to_pay is hidden on every row and no click listeners are attached.
	 */
	private boolean is_pay = false;

	private List<Order> data = new ArrayList<Order>();
	private Context c;
	private ItemBtnCallBack listener;

	public MyOrderAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		c = context;
	}

	public MyOrderAdapter(Context context, boolean is_pay) {
		// Delegates first so the inflater and context are set before the flag.
		this(context);
		this.is_pay = is_pay;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, final ViewGroup arg2) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_my_order, null);
		}
		// 支付状态
		TextView tv_already_pay = ViewHolder.get(view, R.id.tv_already_pay);
		// 付款
		TextView tv_goto_pay = ViewHolder.get(view, R.id.tv_goto_pay);
		// 订单号
		TextView tv_order_no = ViewHolder.get(view, R.id.tv_order_no);
		// 商品名称
		TextView tv_server_name = ViewHolder.get(view, R.id.tv_server_name);
		// 支付金额
		TextView tv_money = ViewHolder.get(view, R.id.tv_money);
		// 取消订单
		TextView tv_cancel = ViewHolder.get(view, R.id.tv_cancel);
		// 下单时间
		TextView tv_time = ViewHolder.get(view, R.id.tv_time);
		// 去支付
		LinearLayout ll_to_pay = ViewHolder.get(view, R.id.ll_to_pay);

		ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);

		tv_already_pay.setText(data.get(position).statusLabel);

		if (is_pay) {
			ll_to_pay.setVisibility(View.GONE);
		} else {
			// Listeners are attached only when setListener ran before this row was bound. A
			// listener set later reaches rows only once they are drawn again, for example after
			// addData or remove, which call notifyDataSetChanged.
			if (listener != null) {
				tv_goto_pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The position captured at bind time stays valid after remove, because
						// notifyDataSetChanged rebinds the remaining rows with their new
						// positions.
						listener.buttonCallback(position, "button");
					}

				});

				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						listener.buttonCallback(position, "text");
					}

				});
			}
		}

		// 商品名称
		tv_server_name.setText(data.get(position).productTitle);
		// 订单号
		tv_order_no.setText(data.get(position).orderNo);
		// 实际支付金额
		tv_money.setText(data.get(position).agioFee + "元");
		// 下单时间
		tv_time.setText(data.get(position).createTime);
		// 商品图片
		if(data.get(position).productImgPath != null && data.get(position).productImgPath.length() > 0) {
			Picasso.with(c).load(data.get(position).productImgPath).into(iv_icon);
		} else {
			// A null path also goes through Picasso, which cancels any load still pending for this
			// recycled ImageView from an earlier row.
			Picasso.with(c).load((String) null).into(iv_icon);
		}
		return view;
	}

	public void setListener(ItemBtnCallBack listener) {
		this.listener = listener;
	}

	public void addData(List<Order> orderList) {
		data.addAll(orderList);
		notifyDataSetChanged();
	}

	/**
	 * position must be a valid index into data, or ArrayList.remove throws.
	 */
	public void remove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

}
