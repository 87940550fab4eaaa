/*
 * Shows the details of one job fair. The caller must call setId before the view is created,
 * because init sends that id with GetJobFairDetail. The response listener fills the text views,
 * stores floorNos in App, and keeps the bean for later marker taps. A marker tap stores the fair's
 * coordinates in App and opens SearchResultActivity with an empty position list and inType 1. When
 * the host activity is an EnterpriseJobFairInfo, an order-site button is also shown, which opens
 * EnterpriseJobFairInfo with "from" 1 and the fair id.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.enterprise.jobfair.EnterpriseJobFairInfo;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.JobFairInfoBean;
import com.bm.xbrc.bean.PositionSearchBean;
import com.bm.xbrc.logics.UserJobFairManager;

import java.util.ArrayList;

public class JobFairInfoFragment extends Fragment  implements View.OnClickListener{
    LoadingDialog dialog;
    /**
     * Stays null until a successful detail response arrives; onClick checks it before reading
     * coordinates.
     */
    JobFairInfoBean infoBean;
    UserJobFairManager fairManager = new UserJobFairManager();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before init and addListeners, which use the fields it assigns.
        findViews(view);
        init();
        addListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created here, so it exists before onViewCreated calls init to show it.
        dialog = new LoadingDialog(getActivity());
        dialog.setTitle(null);
        return inflater.inflate(R.layout.fragment_jobfairinfo, container,false);
    }

    private void addListeners() {
        jobfair_mark.setOnClickListener(this);
        jobfairinfo_ordersite.setOnClickListener(this);

    }

    private void init() {
        // Outside EnterpriseJobFairInfo the button keeps the visibility set in the layout.
        if (getActivity() instanceof EnterpriseJobFairInfo)
        {
            jobfairinfo_ordersite.setVisibility(View.VISIBLE);
        }
        dialog.show();
        fairManager.GetJobFairDetail(getActivity(), id, listener);
        System.out.println(id + "id");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set through setId by JobFairDetailActivity's adapter before the fragment is shown.
     */
    String id;

    public void setId(String id) {
        this.id = id;
    }

    private void findViews(View view) {
        jobfairinfo_holddata = (TextView)view.findViewById(R.id.jobfairinfo_holddata);
        jobfairinfo_holdtime = (TextView)view.findViewById(R.id.jobfairinfo_holdtime);
        jobfairinfo_holdtype = (TextView)view.findViewById(R.id.jobfairinfo_holdtype);
        jobfairinfo_holdcity = (TextView)view.findViewById(R.id.jobfairinfo_holdcity);
        jobfairinfo_holdaddress = (TextView)view.findViewById(R.id.jobfairinfo_holdaddress);
        jobfair_mark = (ImageView)view.findViewById(R.id.jobfair_mark);
        jobfairinfo_holdtheme = (TextView)view.findViewById(R.id.jobfairinfo_holdtheme);
        jobfairinfo_time = (TextView)view.findViewById(R.id.jobfairinfo_time);
        jobfairinfo_address = (TextView)view.findViewById(R.id.jobfairinfo_address);
        jobfairinfo_way = (TextView)view.findViewById(R.id.jobfairinfo_way);
        jobfairinfo_ordersite = (Button)view.findViewById(R.id.jobfairinfo_ordersite);
    }

    TextView jobfairinfo_holddata;
    TextView jobfairinfo_holdtime;
    TextView jobfairinfo_holdtype;
    TextView jobfairinfo_holdcity;
    TextView jobfairinfo_holdaddress;
    TextView jobfairinfo_holdtheme;
    TextView jobfairinfo_time;
    TextView jobfairinfo_address;
    TextView jobfairinfo_way;
    Button jobfairinfo_ordersite;
    ImageView jobfair_mark;

    //获取招聘会详细信息回调函数
    BaseLogic.NListener<BaseData> listener = new BaseLogic.NListener<BaseData>() {

        @Override
        public void onResponse(BaseData response) {
            dialog.dismiss();
            if (response != null)
            {
                if (response.errorCode == 0)
                {
                    infoBean = response.result.jobFairInfo;
                    // split(" ") keeps the part before the first space at index 0, so a value like
                    // "D T" shows only "D" in the date range.
                    String[] starttime = infoBean.fairStartTime.split(" ");
                    String[] endtime = infoBean.fairEndTime.split(" ");
                    jobfairinfo_holddata.setText(starttime[0] + "至" + endtime[0]);
                    jobfairinfo_holdtype.setText(infoBean.fairTypeLabel);
                    jobfairinfo_holdaddress.setText(infoBean.fairPlace);
                    jobfairinfo_holdtheme.setText("主       题:" + infoBean.fairName);
                    // The city is a fixed label, not a value from the response.
                    jobfairinfo_holdcity.setText("兰州");
                    jobfairinfo_time.setText("时       间:" + starttime[0] + "至" + endtime[0]);
                    jobfairinfo_address.setText("地       点:" + infoBean.fairPlace);

                    // The route text passes through toDBC, which needs joinWay to be non-null.
                    jobfairinfo_way.setText("参会路线:" + toDBC(infoBean.joinWay));
                    // Stored on the App singleton, where other screens can read it without this
                    // fragment.
                    App.getInstance().setFloorNos(infoBean.floorNos);
                }
                else
                {
                    ToastMgr.show(response.msg);
                }
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            dialog.dismiss();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.jobfairinfo_ordersite:
            // Starts another EnterpriseJobFairInfo with "from" 1 and this fair's id.
            Intent intent = new Intent(getActivity(),EnterpriseJobFairInfo.class);
            intent.putExtra("from", 1);
            intent.putExtra("id", id);
            startActivity(intent);
            break;
        // A tap does nothing until a successful detail response has set infoBean.
        // latitude and longitude must parse as doubles, or parseDouble throws
        // NumberFormatException.
        case R.id.jobfair_mark:
            if (infoBean == null)
            {
                break;
            }
            // Both branches store the same coordinates and start SearchResultActivity with the
            // same "list" and "inType" extras.
            if (getActivity() instanceof EnterpriseJobFairInfo)
            {
                App.getInstance().setMylatLng(
                        new LatLng(Double.parseDouble(infoBean.latitude), Double
                                .parseDouble(infoBean.longitude)));
                Intent intent1 = new Intent(getActivity(),SearchResultActivity.class);
                ArrayList<PositionSearchBean> list = new ArrayList<PositionSearchBean>();
                // An empty list is passed, so the search screen gets no positions from here, only
                // the coordinates stored in App.
                intent1.putExtra("list", list);
                intent1.putExtra("inType", 1);
                startActivity(intent1);
            }
            else
            {
                App.getInstance().setMylatLng(
                        new LatLng(Double.parseDouble(infoBean.latitude), Double
                                .parseDouble(infoBean.longitude)));
                System.out.println("mark点击");
                Intent intent1 = new Intent(getActivity(),SearchResultActivity.class);
                intent1.putExtra("inType", 1);
                ArrayList<PositionSearchBean> list = new ArrayList<PositionSearchBean>();
                intent1.putExtra("list", list);
                startActivity(intent1);
            }

            break;
        }

    }

    // 全角字符转半角
    public static String toDBC(String str) {
        // Converts full-width characters to half-width ones in a copy of the input; a null
        // argument throws NullPointerException.
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 maps to an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                // Full-width U+FF01..U+FF5E shift down by 65248 into ASCII U+0021..U+007E; for
                // example U+FF21 (65313) minus 65248 gives 65, which is 'A'.
                c[i] -= 65248;
            }
        }
        return new String(c);
    }

}
