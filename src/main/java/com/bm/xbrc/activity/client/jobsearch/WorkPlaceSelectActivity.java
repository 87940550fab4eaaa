/*
 * Lets the user pick a work location from the province and city map held by App. Provinces are
 * sorted and listed. Tapping row 0 selects that province at once, while other rows open
 * JobCategoryActivity with the province's cities. A city chosen there comes back through EventBus
 * to onEvent and becomes the current selection. The confirm button returns either the whole bean
 * with code 504 (when InType is 1) or its value, key and parent key with code 500, and the second
 * form requires a selection.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：选择工作地点页面
 */
public class WorkPlaceSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NavigationBar navi_workplace_select;
    private ListView list_work_place;
    private LocationBean[] data;
    /**
     * Maps each province to its list of cities. Its keys become the list rows.
     */
    private Map<LocationBean, List<LocationBean>> ProAndCity;
    private TextView tv_current_location;
    private TextView tv_selected_location;
    private List<LocationBean> provinces;
    private SharedPreferencesUtil spf;
    private int type = 0; // 1 企业用户    0 其他
    /**
     * Read from the "InType" extra, default 0. It decides which result format the confirm button
     * sends back.
     */
    private int InType = 0;
    private LocationBean bean;  //岗位 选择的 地区
    private cityAdapter adapter;
    private Set<String> SelectedCity = new HashSet<>();
    private Set<String> CityIDs = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_workplace_select);
        // Views are found before init and addListeners use them. super.onCreate is called last.
        findViews();
        init();
        addListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        spf = new SharedPreferencesUtil(this, "loginedtype");
        if (spf.getStringByKey("type") != null) {
            type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
        }
        InType = getIntent().getIntExtra("InType", 0);
        navi_workplace_select = (NavigationBar) findViewById(R.id.navi_workplace_select);
        list_work_place = (ListView) findViewById(R.id.list_work_place);
        tv_current_location = (TextView) findViewById(R.id.tv_current_location);
        tv_selected_location = (TextView) findViewById(R.id.tv_selected_location);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in init, which runs before init's early return, so the
        // unregister always has a registration to remove.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        ProAndCity = App.getInstance().getCitys();
        // Without city data the screen closes at once after a toast.
        if (ProAndCity == null) {
            ToastMgr.show("获取地理位置失败，请检查网络。");
            finish();
            return;
        }
        Set<LocationBean> provincesSet = ProAndCity.keySet();
        provinces = new ArrayList<>();
        for (LocationBean locationBean : provincesSet) {
            provinces.add(locationBean);
        }
        // The adapter shows provinces in this sorted order, and data is indexed by list position.
        data = sort(provinces);
        adapter = new cityAdapter(this, data);
        tv_current_location.setText(App.getInstance().getCity());
        list_work_place.setAdapter(adapter);
    }

    /**
     * Receives a LocationBean posted through EventBus. A null bean is ignored, and in both InType
     * cases only the selected text is set.
     */
    public void onEvent(LocationBean bean) {
        if (bean != null) {
            this.bean = bean;
            if (InType == 1) {
                tv_selected_location.setText(bean.value);
            } else {
                tv_selected_location.setText(bean.value);
            }
        }
    }

    private LocationBean[] sort(List<LocationBean> provinceList) {
        // The array has exactly the list's size, so the second toArray fills and returns that same
        // array.
        LocationBean[] arrays = provinceList.toArray(new LocationBean[provinceList.size()]);
        LocationBean[] sorted = provinceList.toArray(arrays);
        // Sorts by the natural ordering of LocationBean, so LocationBean must be Comparable or
        // this throws ClassCastException.
        Arrays.sort(sorted);
        return sorted;
    }
    @Override
    public void addListeners() {
        navi_workplace_select.setTitle("选择工作地点");
        navi_workplace_select.setBackListener(this);
        navi_workplace_select.showOnlyRightChar(this);
        navi_workplace_select.setRightCharText("确定");
        list_work_place.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.tv_setting_text:
                Intent intent = new Intent();
                // Returns the whole bean under "bean" with code 504, which may be null if nothing
                // was chosen. The activity then closes.
                if (InType == 1) {
                    intent.putExtra("bean", bean);
                    setResult(504, intent);
                    finish();
                    break;
                }
                // Without InType 1, a selection is required and the result is sent as three
                // separate extras.
                if (bean != null) {
                    intent.putExtra("str", bean.value);
                    intent.putExtra("key", bean.key);
                    intent.putExtra("pkey", bean.parentKey);
                    setResult(500, intent);
                    finish();
                } else {
                    ToastMgr.show("请选择");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first sorted row is chosen directly, with no city list.
        if (position == 0) {
            bean = data[position];
            tv_selected_location.setText(data[position].value);
        } else {
            Intent intent = new Intent(WorkPlaceSelectActivity.this, JobCategoryActivity.class);
            intent.putExtra("type", 8);
            // The city list must be a Serializable List implementation for this cast to succeed.
            // Type 8 is passed on to JobCategoryActivity.
            intent.putExtra("list", (Serializable) ProAndCity.get(data[position]));
            startActivity(intent);
        }
    }

    private class cityAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        LocationBean[] data;

        public cityAdapter(Context c, LocationBean[] data) {
            mLayoutInflater = LayoutInflater.from(c);
            this.data = data;
        }

        @Override
        public int getCount() {
            // provinces and the sorted array have the same size, so the count matches the rows
            // getView can fill.
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.item_workplace_select_list, null);
            }
            TextView tv_workplace = (TextView) ViewHolder.get(view, R.id.tv_workplace);
            // The text comes from the sorted array, so rows appear in sorted order.
            tv_workplace.setText(data[position].value);
            return view;
        }
    }
}
