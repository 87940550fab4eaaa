/*
 * Binds paged interview invitations into item_interview_delete rows: the screen appends pages with
 * addData, removes rows with delete and calls refresh when a row is opened. The unread mark
 * depends on two sources, the server's isRead value and the local viewed map, and a row shows it
 * only while both say the invitation is unopened. The map and the list are kept in step, so every
 * viewed key is a bean that is still listed.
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
import com.bm.xbrc.bean.InterviewInvitationBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 面试邀请列表 Adapter. An invitation the server has not seen opened (isRead not "1") shows the
 * unread mark until its row has been opened (refresh).
 */
public class InterviewInvitationAdapter extends BaseAdapter {

    private List<InterviewInvitationBean> data = new ArrayList<InterviewInvitationBean>();

    /** Rows opened in this list since the server's answer. */
    private Map<InterviewInvitationBean, Boolean> viewed = new IdentityHashMap<InterviewInvitationBean, Boolean>();

    private LayoutInflater layoutInflater;
    private Context context;

    public InterviewInvitationAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_interview_delete, null);
        }
        InterviewInvitationBean bean = data.get(position);
        ImageView cicle_img_face = ViewHolder.get(convertView, R.id.cicle_img_face);//公司LOGO
        TextView tv_company_name = ViewHolder.get(convertView, R.id.tv_company_name);//公司名称
        TextView tv_interview_position = ViewHolder.get(convertView, R.id.tv_interview_position);//职位名称
        TextView tv_interview_time = ViewHolder.get(convertView, R.id.tv_interview_time);//面试时间
        TextView tv_interview_contactact = ViewHolder.get(convertView, R.id.tv_interview_contactact);//联系人
        TextView tv_interview_phone = ViewHolder.get(convertView, R.id.tv_interview_phone);//联系电话
        TextView tv_Accepted = ViewHolder.get(convertView, R.id.tv_Accepted);//邀请状态
        ImageView iv_is_read = ViewHolder.get(convertView, R.id.iv_is_read);
        // A null or empty logo URL loads the company drawable directly, and a URL that fails falls
        // back to the same drawable through error().
        if (bean.companyLogoURL != null && bean.companyLogoURL.length() > 0) {
            Picasso.with(context).load(bean.companyLogoURL).error(R.drawable.company).into(cicle_img_face);
        } else {
            Picasso.with(context).load(R.drawable.company).into(cicle_img_face);
        }
        tv_company_name.setText(bean.companyName);
        tv_interview_position.setText(bean.positionName);
        tv_interview_time.setText(bean.interviewTime);
        tv_interview_contactact.setText(bean.contactUserName);
        tv_interview_phone.setText(bean.telephone);
        tv_Accepted.setText(bean.stateLabel);
        // Example: isRead "0" and never opened gives VISIBLE; after refresh(position) the bean is
        // in viewed and the mark turns GONE; isRead "1" always gives GONE. Both branches set the
        // visibility, so a recycled row never keeps an old mark.
        if (!"1".equals(bean.isRead) && !viewed.containsKey(bean)) {
            iv_is_read.setVisibility(View.VISIBLE);
        } else {
            iv_is_read.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** Appends a page of invitations. */
    public void addData(List<InterviewInvitationBean> list) {
        // Adds after the existing rows, so page two lands below page one; a null list throws from
        // addAll.
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    public void delete(int position) {
        // Removes the row and drops its viewed entry in one step, so the map keeps no bean that is
        // no longer listed; an out-of-range position throws IndexOutOfBoundsException.
        viewed.remove(data.remove(position));
        this.notifyDataSetChanged();
    }

    /** Marks the row as opened, so its unread mark hides at once. */
    public void refresh(int position) {
        // Only the local map changes; the bean's isRead stays as the server sent it, so a later
        // list rebuilt from new beans starts without these marks.
        viewed.put(data.get(position), Boolean.TRUE);
        this.notifyDataSetChanged();
    }
}
