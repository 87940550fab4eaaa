/*
 * Feeds a job-search list. Callers append pages of PositionSearchBean with addData or empty it
 * with clear, and each call triggers notifyDataSetChanged so the list redraws. getView binds one
 * bean into a recycled row, shows placeholder text when a field is null, empty or "0", loads the
 * company logo with Picasso, and fills a nested highlights grid with a new
 * LightPointsGridViewAdapter. The apply button passes the row's bean to the callback set by
 * setCallBack. setFreshOrPublish picks which timestamp is shown, but it does not redraw, so it
 * only affects rows bound after the call.
 */
package com.bm.xbrc.activity.adapter.clientadapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.CircleImageView;
import com.bm.corelibs.views.NoScrollingGridView;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.callback.ItemButtonCallBack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位搜索列表 Adapter
 *
 */
public class SearchResultListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: addData appends the caller's elements here, so later changes to the
     * caller's list do not change the rows.
     */
    private List<PositionSearchBean> data = new ArrayList<PositionSearchBean>();
    private LayoutInflater layoutInflater;
    /**
     * 0 shows refreshTime and any other value shows pubTime; only getView reads it.
     */
    private int isFresh = 0;
    /**
     * May stay null, in which case the apply button does nothing.
     */
    private ItemButtonCallBack<PositionSearchBean> beanCallBack;

    public SearchResultListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A layout is inflated only when no recycled row is offered, so most fields below are
        // written on both branches to overwrite the previous item's values.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_rearch_result_list, null);
        }
        TextView tv_job_name = ViewHolder.get(view, R.id.tv_job_name);// 招聘标题
        TextView tv_job_counts = ViewHolder.get(view, R.id.tv_job_counts);// 人数
        TextView tv_job_time = ViewHolder.get(view, R.id.tv_job_time);// 时间
        TextView tv_companyName = ViewHolder.get(view, R.id.tv_companyName);// 公司名称
        TextView tv_work_exp = ViewHolder.get(view, R.id.tv_work_exp);// 工作经历
        TextView tv_work_edu = ViewHolder.get(view, R.id.tv_work_edu);// 学历
        TextView tv_location = ViewHolder.get(view, R.id.tv_location);// 区域
        TextView tv_salary = ViewHolder.get(view, R.id.tv_salary);// 工资
        TextView tv_work_type = ViewHolder.get(view, R.id.tv_work_type);// 工作类型
        LinearLayout ll_points = ViewHolder.get(view, R.id.ll_points);// 职位亮点
        Button btn_apply_work = ViewHolder.get(view, R.id.btn_apply_work);// 申请
        // The listener is replaced on every bind and captures this call's position, so a click
        // reports the bean at that index at click time.
        btn_apply_work.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (beanCallBack != null) {
                    beanCallBack.getMessage(data.get(position));
                }
            }
        });
        CircleImageView cicle_img_face = ViewHolder.get(view,
                R.id.cicle_img_face);// 公司logo
        // A logo URL falls back to the company drawable if loading fails; a null URL loads that
        // drawable directly.
        if (data.get(position).companyLogo != null) {
            Picasso.with(context).load(data.get(position).companyLogo)
                    .error(R.drawable.company).into(cicle_img_face);
        } else {
            Picasso.with(context).load(R.drawable.company).into(cicle_img_face);
        }
        if (data.get(position).workExperirnceLabel != null
                && data.get(position).workExperirnceLabel.length() != 0) {
            tv_work_exp.setText(data.get(position).workExperirnceLabel);
        } else {
            tv_work_exp.setText("不限");
        }
        // A salary of "0" counts as unset: "5000" shows "5000/月", while null, "" or "0" shows 面议.
        if (data.get(position).salary != null
                && data.get(position).salary.length() != 0
                && !data.get(position).salary.equals("0")) {
            tv_salary.setText(data.get(position).salary + "/月");
        } else {
            tv_salary.setText("面议");
        }
        // Cleared first so a recycled row shows no stale location when the name is null or its
        // last piece is empty.
        tv_location.setText("");
        if (data.get(position).locationName != null) {
            // Only the last "-" piece is shown, so "A-B-C" shows "C"; an empty name gives one
            // empty piece and the text stays empty.
            String[] strArray = data.get(position).locationName.split("-");
            if (strArray[strArray.length - 1] != null
                    && strArray[strArray.length - 1].length() > 0) {
                tv_location.setText(strArray[strArray.length - 1]);

            }
        }
        if (data.get(position).workTypeLabel != null
                && data.get(position).workTypeLabel.length() != 0) {
            tv_work_type.setText(data.get(position).workTypeLabel);
        } else {
            tv_work_type.setText("不限");
        }
        if (data.get(position).educationLevelLabel != null
                && data.get(position).educationLevelLabel.length() != 0) {
            tv_work_edu.setText(data.get(position).educationLevelLabel);
        } else {
            tv_work_edu.setText("不限");
        }
        // Html.fromHtml turns markup inside the names into styled text instead of raw tags.
        if (data.get(position).companyName != null) {
            tv_companyName.setText(Html.fromHtml(data.get(position).companyName));
        }
        if (data.get(position).positionName != null) {
            tv_job_name.setText(Html.fromHtml(data.get(position).positionName));
        }
        // A headCount of "3" shows "(3人)", while null, "" or "0" shows "(人数不限)".
        if (data.get(position).headCount != null
                && data.get(position).headCount.length() != 0 && !data.get(position).headCount.equals("0")) {
            tv_job_counts.setText("(" + data.get(position).headCount + "人)");
        } else {
            tv_job_counts.setText("(人数不限)");
        }

        //亮点
        if (data.get(position).highlights != null
                && data.get(position).highlights.length != 0) {
            // The grid gets a fresh adapter on each bind; the whole highlights section is hidden
            // when the array is null or has length 0.
            ll_points.setVisibility(View.VISIBLE);
            NoScrollingGridView gv_job_highlights = ViewHolder.get(view,
                    R.id.gv_job_highlights);
            //标签
            setGridAdapter(gv_job_highlights, data.get(position).highlights);

        } else {
            ll_points.setVisibility(View.GONE);
        }
        // Reads the mode set by setFreshOrPublish.
        if (isFresh == 0) {
            tv_job_time.setText(data.get(position).refreshTime);
        } else {
            tv_job_time.setText(data.get(position).pubTime);
        }
        return view;
    }

    private void setGridAdapter(GridView view, String[] arrays) {
        LightPointsGridViewAdapter adapter = new LightPointsGridViewAdapter(context, arrays);
        view.setAdapter(adapter);
    }

    /**
     * Appends rather than replaces, which suits paging; call clear first to show a new result set.
     */
    public void addData(List<PositionSearchBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setCallBack(ItemButtonCallBack<PositionSearchBean> beanCallBack) {
        this.beanCallBack = beanCallBack;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 区分刷新时间与发布时间
     *
     * @param isFresh 0：显示刷新时间 非0：显示发布时间
     */
    public void setFreshOrPublish(int isFresh) {
        this.isFresh = isFresh;
    }
}
