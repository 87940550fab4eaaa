/*
 * Backs a two-level ExpandableListView with provinces as groups and cities as children, both drawn
 * from LocationBean.value. The group and child counts treat missing lists as empty. The getGroup,
 * getChild and view methods index the lists directly, relying on the list view asking only for
 * positions below those counts. Both levels inflate the same one-TextView layout and differ only
 * in left padding, which is set on every bind.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.LocationBean;

import java.util.List;

/**
 * Provinces as groups and their cities as children: cityList.get(i) holds the cities of
 * provinceList.get(i). A missing list shows no rows.
 */
public class ProvinceSeletedAdapter extends BaseExpandableListAdapter {

    private List<LocationBean> provinceList;
    private List<List<LocationBean>> cityList;
    private LayoutInflater layoutInflater;
    /**
     * Screen density, used to turn dp into pixels: 40dp at density 2.0 becomes 80px.
     */
    private float density;

    public ProvinceSeletedAdapter(Context context, List<LocationBean> provinceList, List<List<LocationBean>> cityList) {
        layoutInflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        this.provinceList = provinceList;
        this.cityList = cityList;
    }

    @Override
    public int getGroupCount() {
        return provinceList == null ? 0 : provinceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Provinces past the end of cityList, or with a null entry, expand to no children, so
        // cityList may be shorter than provinceList.
        if (cityList == null || groupPosition >= cityList.size() || cityList.get(groupPosition) == null) {
            return 0;
        }
        return cityList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinceList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView keeps its old padding and text, so both are set again below
            // on every call.
            convertView = layoutInflater.inflate(R.layout.item_textview, null);
        }
        TextView tv_details = ViewHolder.get(convertView, R.id.tv_details);
        // Room on the left for the list's group indicator.
        tv_details.setPadding((int) (40 * density), tv_details.getPaddingTop(), tv_details.getPaddingRight(), tv_details.getPaddingBottom());
        tv_details.setText(provinceList.get(groupPosition).value);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_textview, null);
        }
        TextView tv_details = ViewHolder.get(convertView, R.id.tv_details);
        // Children are indented 20dp deeper than groups; at density 1.5 this gives 90px.
        tv_details.setPadding((int) (60 * density), tv_details.getPaddingTop(), tv_details.getPaddingRight(), tv_details.getPaddingBottom());
        tv_details.setText(cityList.get(groupPosition).get(childPosition).value);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
