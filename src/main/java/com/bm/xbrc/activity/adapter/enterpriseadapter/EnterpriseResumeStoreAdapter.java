/*
 * Binds EnterpriseResumeListBean records to rows of item_resume_store and lets a row's collect
 * icon remove that resume from the company's collection. Rows are appended through setData and
 * emptied through clear. setDetails switches every row between a full card and a compact form that
 * hides the top, highlights and bottom sections, by changing flag and redrawing. An un-collect
 * click calls ResumeStoreManger.deleteStoreResume with the company session code, and the row is
 * dropped locally only when the reply has errorCode 0. The context passed in is kept for Picasso
 * loads and server calls.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.CircleImageView;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.adapter.clientadapter.LightPointsGridViewAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.logics.ResumeStoreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseResumeStoreAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * When true, full rows make the collect icon visible with the collected image; only the
	 * boolean constructor sets it.
	 */
	private boolean is_collect = false;

	private List<EnterpriseResumeListBean> data = new ArrayList<EnterpriseResumeListBean>();
	private Context context;

	private int is_new = 0;
	/**
	 * False, the default, draws the full card for each row and true draws the compact form; only
	 * setDetails changes it, and it applies to all rows at once.
	 */
	private boolean flag = false;
	/**
	 * Holds the last id given to delete(String).
	 */
	private String resumeId = "";

	public EnterpriseResumeStoreAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public EnterpriseResumeStoreAdapter(Context context,
			int is_new) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.is_new = is_new;
	}

	public EnterpriseResumeStoreAdapter(Context context, boolean is_collect) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.is_collect = is_collect;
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

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_resume_store, null);
		}
		LinearLayout ll_sex = ViewHolder.get(view, R.id.ll_sex);

		ImageView cicle_img_face = ViewHolder.get(view, R.id.cicle_img_face);
		// A null photoUrl loads the bundled personal drawable directly, and a URL that fails to
		// load falls back to the same drawable through error().
		if (data.get(position).photoUrl != null) {
			Picasso.with(context).load(data.get(position).photoUrl)
					.error(R.drawable.personal).into(cicle_img_face);
		} else {
			Picasso.with(context).load(R.drawable.personal)
					.into(cicle_img_face);
		}
		TextView tv_user_name = ViewHolder.get(view, R.id.tv_user_name);
		// 年龄
		TextView tv_age = ViewHolder.get(view, R.id.tv_age);
		tv_age.setText(data.get(position).age);
		// 所在地
		TextView tv_location = ViewHolder.get(view, R.id.tv_location);
		tv_location.setText(data.get(position).homeCityLabel);

		// 最低学历
		TextView tv_min_edu = ViewHolder.get(view, R.id.tv_min_edu);
		// A null or empty label shows the fallback text "不限" instead of a blank field; work years
		// below follow the same rule.
		if (data.get(position).maxEducationLabel != null && data.get(position).maxEducationLabel.length() > 0) {
			tv_min_edu.setText(data.get(position).maxEducationLabel);
		} else {
			tv_min_edu.setText("不限");
		}
		ImageView iv_gender = ViewHolder.get(view, R.id.iv_gender);
		// Gender "1" takes the male branch and any other value, null included, takes the female
		// one. Only the first character of userName is kept, with a title added, so "AB" shows as
		// "A先生". An empty userName skips setText.
		if ("1".equals(data.get(position).gender)) {
			if (data.get(position).userName.length() >= 1)
				tv_user_name.setText(data.get(position).userName.subSequence(0,
						1)
						+ "先生");

			iv_gender.setImageResource(R.drawable.male);
			ll_sex.setBackgroundResource(R.drawable.resumeinfo_man_style);
		} else {
			if (data.get(position).userName.length() >= 1)
				tv_user_name.setText(data.get(position).userName.subSequence(0,
						1)
						+ "女士");
			iv_gender.setImageResource(R.drawable.female);
			ll_sex.setBackgroundResource(R.drawable.resumeinfo_woman_style);

		}

		// 工作经验
		TextView tv_work_exp = ViewHolder.get(view, R.id.tv_work_exp);
		if (data.get(position).workYearsLabel != null && data.get(position).workYearsLabel.length() > 0) {
			tv_work_exp.setText(data.get(position).workYearsLabel);
		} else {
			tv_work_exp.setText("不限");
		}

		// 工作类型
		TextView tv_work_type = ViewHolder.get(view, R.id.tv_work_type);
		// Cleared first so that a null or empty label array leaves the field empty rather than
		// showing another row's text.
		tv_work_type.setText("");
		if (data.get(position).wantPositionLabel != null) {
			StringBuilder wantBuffer = new StringBuilder();
			// Joins the labels with commas and then drops the trailing one, so ["A","B"] is shown
			// as "A,B". A null or empty array leaves the text empty.
			for (int i = 0; i < data.get(position).wantPositionLabel.length; i++) {
				wantBuffer.append(data.get(position).wantPositionLabel[i])
						.append(",");
			}
			if (wantBuffer.length() > 0)
				tv_work_type.setText(wantBuffer.toString().substring(0,
						wantBuffer.length() - 1));
		}

		// Full card: the three sections are made visible again because a recycled view may have
		// been bound while flag was true.
		if (flag == false) {
			RelativeLayout ll_top = ViewHolder.get(view, R.id.ll_top);
			ll_top.setVisibility(View.VISIBLE);

			LinearLayout ll_light_points = ViewHolder.get(view,
					R.id.ll_light_points);
			ll_light_points.setVisibility(View.VISIBLE);

			LinearLayout ll_bottom = ViewHolder.get(view, R.id.ll_bottom);
			ll_bottom.setVisibility(View.VISIBLE);
			// 简历标题
			TextView tv_resume_title = ViewHolder.get(view, R.id.tv_resume_title);
			// 求职岗位
			TextView tv_resume_name = ViewHolder.get(view, R.id.tv_resume_name);
			// 上次更新时间
			TextView tv_resume_time = ViewHolder.get(view,
					R.id.tv_resume_time);
			// 自我描述
			TextView tv_introduce_self = ViewHolder.get(view,
					R.id.tv_introduce_self);
			tv_resume_title.setText(data.get(position).resumeName);
			// Only the first wanted-position label is shown as the job sought; an empty or null
			// array shows the fallback text.
			if (data.get(position).wantPositionLabel != null && data.get(position).wantPositionLabel.length > 0) {
				tv_resume_name
				.setText(data.get(position).wantPositionLabel[0]);
			} else {
				tv_resume_name
				.setText("不限");
			}
			

			// Only the text before the first space of refreshTime is shown, which drops a time
			// part after the date; a value with no space is shown whole.
			if (data.get(position).refreshTime.split(" ") != null && data.get(position).refreshTime.split(" ").length > 0) {
				tv_resume_time.setText(data.get(position).refreshTime
						.split(" ")[0]);
			} else {
				tv_resume_time.setText("");
			}
			
			tv_introduce_self
					.setText(data.get(position).userIntro);

			NoScrollingGridView gv_person_highlights = ViewHolder.get(view,
					R.id.gv_person_highlights);

			final ImageView iv_is_collect = ViewHolder.get(view,
					R.id.iv_is_collect);

			CircleImageView imgNoteNew = ViewHolder.get(view,
					R.id.img_note_new);

			if (is_collect) {
				iv_is_collect.setVisibility(View.VISIBLE);
				iv_is_collect.setImageResource(R.drawable.img_is_collected);
			}

			// A new listener is set on each bind, which replaces the one left on a recycled view
			// from its earlier position.
			iv_is_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ResumeStoreManger cManger = new ResumeStoreManger();
					// The bean is read when the icon is clicked, and the reply handler looks it up
					// again with indexOf. The list may change before the server answers, and the
					// bean's index at that point is what gets removed.
					final EnterpriseResumeListBean item = data.get(position);
					cManger.deleteStoreResume(context,
							SharedPreferencesHelper.getInstance(context).getCompanySesCode(),
							item.resumeDbId,
							new BaseLogic.NListener<BaseData>() {

								@Override
								public void onResponse(BaseData response) {
									if (response.errorCode == 0) {
										int index = data.indexOf(item);
										// A negative index means the bean already left the list,
										// for example after clear, so nothing is removed.
										if (index >= 0) {
											delete(index);
										}
										ToastMgr.show("取消收藏成功");

									} else {
										ToastMgr.show(response.msg);
									}
								}

								@Override
								public void onErrResponse(VolleyError error) {
									// On a network error only the Volley message is shown and the
									// row stays in the list.
									ToastMgr.show(error.getMessage());
								}
							});
				}
			});

			// Each bind builds a new LightPointsGridViewAdapter for the row's highlights; with
			// none, the whole highlights section is hidden.
			if (data.get(position).userHighlights != null && data.get(position).userHighlights.length > 0) {
				LightPointsGridViewAdapter lightPointsAdapter = new LightPointsGridViewAdapter(
						context, data.get(position).userHighlights);
				gv_person_highlights.setAdapter(lightPointsAdapter);
				lightPointsAdapter.addData(data.get(position).userHighlights);
			} else {
				ll_light_points.setVisibility(View.GONE);
			}

		} else {
			RelativeLayout ll_top = ViewHolder.get(view, R.id.ll_top);
			ll_top.setVisibility(View.GONE);

			LinearLayout ll_light_points = ViewHolder.get(view,
					R.id.ll_light_points);
			ll_light_points.setVisibility(View.GONE);

			LinearLayout ll_bottom = ViewHolder.get(view, R.id.ll_bottom);
			ll_bottom.setVisibility(View.GONE);
		}

		return view;
	}

	public void setData(List<EnterpriseResumeListBean> data) {
		// Appends rather than replaces, so repeated calls add pages to what is shown; call clear
		// first to reload from scratch.
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Redraws all rows so the new flag takes effect at once.
	 */
	public void setDetails(boolean flag) {
		this.flag = flag;
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Used after the server confirms the un-collect. It removes the row at the given position.
	 */
	private void delete(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Compares the given id with each bean's resumeId and removes matching rows, then redraws.
	 * equals is called on resumeID, so it must not be null.
	 */
	public void delete(String resumeID) {
		resumeId = resumeID;
		for (int i = 0; i < data.size(); i++) {
			if (resumeId.equals(data.get(i).resumeId)) {
				data.remove(data.get(i));
			}
		}
		notifyDataSetChanged();
	}

}
