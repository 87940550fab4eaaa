/*
 * Shows either work-experience or education-experience entries in the same item_education row
 * layout. The type fixed at construction selects which list getCount, getItem and getView read,
 * and the other list is ignored. seteducation and setwork swap in a new list without calling
 * notifyDataSetChanged, so callers must refresh the view themselves.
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
import com.bm.xbrc.bean.ResEducationExperienceListBean;
import com.bm.xbrc.bean.ResWorkExperienceListBean;

import java.util.List;

public class EducationListAdapter extends BaseAdapter {

    List<ResEducationExperienceListBean> educationExperienceLists;
    List<ResWorkExperienceListBean> workExperienceLists;
    Context context;
    int type;

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * after a refresh.
     */
    public void seteducation(List<ResEducationExperienceListBean> educationExperienceLists) {
        this.educationExperienceLists = educationExperienceLists;
    }

    public void setwork(List<ResWorkExperienceListBean> workExperienceLists) {
        this.workExperienceLists = workExperienceLists;
    }

    // type 1 shows work experience, anything else shows education experience
    public EducationListAdapter(Context context, List<ResEducationExperienceListBean> educationExperienceLists, List<ResWorkExperienceListBean> workExperienceLists, int type) {
        this.educationExperienceLists = educationExperienceLists;
        this.workExperienceLists = workExperienceLists;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Only the list for the current type must be non-null; the other list is never touched and
        // may be null.
        return type == 1 ? workExperienceLists.size() : educationExperienceLists.size();
    }

    @Override
    public Object getItem(int position) {

        return type == 1 ? workExperienceLists.get(position) : educationExperienceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_education, null);
        }
        // Work rows reuse the education view ids: the company name goes into the college-name view
        // and the job title into the major view.
        TextView item_college_name = ViewHolder.get(convertView, R.id.item_college_name);
        TextView item_majorin = ViewHolder.get(convertView, R.id.item_majorin);
        TextView item_education = ViewHolder.get(convertView, R.id.item_education);
        TextView item_education_time = ViewHolder.get(convertView, R.id.item_education_time);
        if (type == 1) {
            // Work rows have no education level, so that view is hidden. The other branch sets it
            // VISIBLE explicitly, so a row's visibility never depends on how a recycled view was
            // left.
            item_education.setVisibility(View.GONE);
            item_college_name.setText(workExperienceLists.get(position).companyName);
            item_majorin.setText(workExperienceLists.get(position).job);
            // Start and end are joined with 至 into a range, for example startTime 2015-09 and
            // endTime 2019-06 give 2015-09至2019-06. A null end prints as the text null.
            item_education_time.setText(workExperienceLists.get(position).startTime + "至" + workExperienceLists.get(position).endTime);
        } else {
            item_education.setVisibility(View.VISIBLE);
            item_college_name.setText(educationExperienceLists.get(position).schoolName);
            item_majorin.setText(educationExperienceLists.get(position).major);
            item_education.setText(educationExperienceLists.get(position).educationLevelLabel);
            item_education_time.setText(educationExperienceLists.get(position).startTime + "至" + educationExperienceLists.get(position).endTime);
        }

        return convertView;
    }

}
