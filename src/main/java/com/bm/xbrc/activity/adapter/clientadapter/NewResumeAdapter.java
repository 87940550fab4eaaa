/*
 * Shows the fields of a resume form as a fixed list of 17 rows, each pairing a label from type
 * with a value from infos at the same index. infos must hold at least 16 entries in that order.
 * Positions 8, 9 and 15 must be String[] or null, and the other read positions String or null.
 * Position 16 is never read, so that row shows no value.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.utils.ImageUploader;

import java.util.List;

public class NewResumeAdapter extends BaseAdapter {
	Context context;
	/**
	 * Row labels. Their count sets getCount, and their order fixes which infos index belongs to
	 * each row.
	 */
	String[] type = { "*姓名", "*性别", "*出生年月", " 最高学历", " 工作年限", "*现居城市", "*联系电话", "*邮箱地址", "*意向职位",
			"*意向地区", "*岗位级别", "*工作性质", "*期望薪资", " 教育经历", " 工作经历", " 我的亮点", " 自我介绍" };
	List<Object> infos;
	ImageUploader imageUploader;

	public NewResumeAdapter(Context context, List<Object> list, ImageUploader imageUploader) {
		this.context = context;
		this.infos = list;
		this.imageUploader = imageUploader;
	}

	@Override
	public int getCount() {
		return type.length;
	}

	@Override
	public Object getItem(int position) {
		return type[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newresume, null);

		}
		ImageView right_image = ViewHolder.get(convertView, R.id.right_back);
		TextView types = ViewHolder.get(convertView, R.id.newresume_type);
		TextView info = ViewHolder.get(convertView, R.id.newresume_info);
		TextView down_textview = ViewHolder.get(convertView, R.id.down_textview);
		// The down_textview shows only under the intended-position row and the education,
		// work-history, highlight and self-introduction rows; every other row hides it.
		if (position == 8 || position == 13 || position == 14 || position == 15 || position == 16 || position == 17) {
			down_textview.setVisibility(View.VISIBLE);
		} else {
			down_textview.setVisibility(View.GONE);
		}

		types.setText(type[position]);
		right_image.setVisibility(View.VISIBLE);
		// info is cleared before filling because a recycled row may still hold another row's text.
		String temp = "";
		info.setText("");
		// 意向职位、意向地区和我的亮点为数组，以逗号拼接显示
		if (position == 8 || position == 9 || position == 15) {
			String[] strArry = (String[]) infos.get(position);
			if (strArry != null) {
				for (int i = 0; i < strArry.length; i++) {

					// Joins with commas and no trailing comma, so {"A","B","C"} becomes "A,B,C".
					// An empty array gives an empty string.
					if (i == (strArry.length - 1)) {
						temp += strArry[i];

					} else {
						temp += strArry[i] + ",";
					}

				}
				info.setVisibility(View.VISIBLE);
				info.setText(temp);
			} else {
				info.setText("");
			}
		} else {
			// Position 16 is skipped, so its row stays blank after the clear above.
			if (position != 16) {
				info.setText((String) infos.get(position));
			}
		}

		info.setVisibility(View.VISIBLE);

		return convertView;
	}
}
