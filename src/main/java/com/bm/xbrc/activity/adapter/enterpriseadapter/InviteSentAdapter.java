/*
 * Shows interview invitations the company has sent, one DeliveryInterviewBean per row of
 * item_invite_sent, with candidate name, position, interview date, phone and email. The list only
 * grows through addData, which appends and redraws.
 */
package com.bm.xbrc.activity.adapter.enterpriseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.DeliveryInterviewBean;

import java.util.ArrayList;
import java.util.List;

public class InviteSentAdapter extends BaseAdapter{
    private List<DeliveryInterviewBean> data=new ArrayList<>();
    private LayoutInflater laInflater;
    public InviteSentAdapter(Context context){
        laInflater=LayoutInflater.from(context);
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
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view==null){
            view=laInflater.inflate(R.layout.item_invite_sent,null);
        }
        TextView tv_name=ViewHolder.get(view,R.id.tv_name);
        tv_name.setText(data.get(position).personTruename);
       
        TextView tv_job_name=ViewHolder.get(view,R.id.tv_job_name);
        tv_job_name.setText(data.get(position).positionName);

        TextView tv_job_time=ViewHolder.get(view,R.id.tv_job_time);
        // Only the part before the first space of interviewTime is shown, keeping the date part.
        // When interviewTime is null, setText is skipped.
        if (data.get(position).interviewTime!=null && data.get(position).interviewTime.split(" ")!=null&& data.get(position).interviewTime.split(" ").length>0) {
        	tv_job_time.setText(data.get(position).interviewTime.split(" ")[0]);
		}
        
        TextView tv_job_des=ViewHolder.get(view,R.id.tv_job_des);
        // The value is joined to its label by string concatenation, so a null mobile shows the
        // text "null" after the label, and the email line below works the same way.
        tv_job_des.setText("联系电话:" + data.get(position).mobile);

      //邮箱
        TextView tv_job_des_email=ViewHolder.get(view,R.id.tv_job_des_email);
        tv_job_des_email.setText("联系邮箱:" + data.get(position).email);

        return view;
    }

    /**
     * 提供数据修改刷新interview
     */
	public void addData(List<DeliveryInterviewBean> interviewInfoList) {
		// Appends to the current rows instead of replacing them, then redraws.
		this.data.addAll(interviewInfoList);
		notifyDataSetChanged();
	}
}
