/*
 * Shows the signed-in user's job applications in a swipe-to-delete list, loaded page by page from
 * ClientCentreManager.getMyDelivery, which reports back to this activity's onResponse. The shared
 * page field carries paging state between requests. setdata advances pageNo after each accepted
 * page, and onLoadingMore sends it again. The two sort options in the filter popup replace page
 * with a fresh Page and clear the adapter before reloading. Swiping an item deletes it on the
 * server and removes it locally, tapping one opens the job's details, and every request ends by
 * posting message 1000 to mHandler so the list leaves its loading state.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.MyDeliveryAdapter;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.MyDeliveryBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投递
 */
public class MyDeliveryActivity extends BaseActivity implements View.OnClickListener,
    SwipeMenuListView.SwipeOnRefreshListener, AdapterView.OnItemClickListener, BaseLogic.NListener<BaseData>
{

    private NavigationBar navi_my_delivery;
    private SwipeMenuListView list_my_delivery;
    private ClientCentreManager manager;
    private MyDeliveryAdapter deliveryAdapter;
    /**
     * Holds only the latest page returned by the server; the adapter keeps the accumulated rows.
     */
    private List<MyDeliveryBean> MyDeliveryBeanList = new ArrayList<MyDeliveryBean>();
    private PopupWindow popupWindow;
    /**
     * Paging state sent with every list request; onResponse replaces it with the server's page
     * object and setdata advances its pageNo.
     */
    private Page page = new Page(0, 15, 0);
    /**
     * Sort settings sent with every request; only orderColumn is ever assigned, by the filter
     * popup, so orderType always goes out as null and orderColumn stays null until a sort option
     * is picked.
     */
    DeliveryCondition condition = new DeliveryCondition();// 投递简历条件

    private class DeliveryCondition
    {
        public String orderColumn;
        public String orderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate so the base class already sees this content
        // view; views are found before init and addListeners because both use them.
        setContentView(R.layout.activity_my_dlivery);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews()
    {
        navi_my_delivery = (NavigationBar)findViewById(R.id.navi_my_delivery);
        list_my_delivery = (SwipeMenuListView)findViewById(R.id.list_my_delivery);
    }

    @Override
    public void init()
    {
        deliveryAdapter = AdapterControl.getControl().setMyDeliveryAdapter(this);
        list_my_delivery.setAdapter(deliveryAdapter);
        manager = new ClientCentreManager();
        setDeleteMenu(this);
        // The first page is fetched with the initial page values; loadingDialog is closed again in
        // onResponse or onErrResponse.
        loadingDialog.show();
        manager.getMyDelivery(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "",
            page.pageSize + "", condition.orderColumn, condition.orderType, this);

    }

    private void setDeleteMenu(final Context context)
    {
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(px2dpUtils.dip2px(context, 90));
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };
        list_my_delivery.setMenuCreator(creator);
        list_my_delivery.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index)
            {
                // The swiped position is used to read the row's recordId, and the same position is
                // removed from the adapter only when the server answers with errorCode 0.
                manager.deleteDilivery(MyDeliveryActivity.this,
                    ((MyDeliveryBean)deliveryAdapter.getItem(position)).recordId,
                    new BaseLogic.NListener<BaseData>()
                    {

                        @Override
                        public void onResponse(BaseData response)
                        {
                            if (response.errorCode == 0)
                            {
                                ToastMgr.show("删除成功");
                                deliveryAdapter.remove(position);
                            }
                            else
                            {
                                ToastMgr.show("删除失败");
                            }
                        }

                        @Override
                        public void onErrResponse(VolleyError error)
                        {
                            ToastMgr.show(error.getMessage());

                        }
                    });

                return false;
            }
        });
        list_my_delivery.onLoadingMoreComplete(false);
    }

    @Override
    public void addListeners()
    {
        list_my_delivery.setOnItemClickListener(this);
        list_my_delivery.setOnRefreshListener(this);
        navi_my_delivery.setTitle("我的投递");
        navi_my_delivery.setBackListener(this);
        navi_my_delivery.showFilter(R.drawable.img_filter, this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_share:
                // The popup is rebuilt on every tap; the background drawable lets a touch outside
                // close it, and update() applies the focus and outside-touch flags set after the
                // window was shown.
                popupWindow = new PopupWindow(showPopupWindow(), LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAsDropDown(v, 0, 0);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                break;
            case R.id.tv_radar:
                // Choosing a sort restarts paging from a new Page of size 10 and empties the
                // adapter, so the sorted results are not appended to the old rows.
                page = new Page(0, 10, 0);
                condition.orderColumn = "1";
                deliveryAdapter.clear();
                manager.getMyDelivery(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "",
                    page.pageSize + "", condition.orderColumn, condition.orderType, this);
                popupWindow.dismiss();
                break;
            case R.id.tv_shake:
                page = new Page(0, 10, 0);
                condition.orderColumn = "2";
                deliveryAdapter.clear();
                manager.getMyDelivery(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "",
                    page.pageSize + "", condition.orderColumn, condition.orderType, this);
                popupWindow.dismiss();
                break;
            case R.id.ll_back_operate:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Both extras are read from the adapter's row rather than MyDeliveryBeanList, which only
        // holds the last page.
        Intent it = new Intent(this, OccupationalDetailsActivity.class);
        it.putExtra("positionId", ((MyDeliveryBean)deliveryAdapter.getItem(position)).positionId);
        it.putExtra("companyId", ((MyDeliveryBean)deliveryAdapter.getItem(position)).companyInfoId);
        startActivity(it);
    }

    private View showPopupWindow()
    {
        LinearLayout ll = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        TextView tv_radar = (TextView)ll.findViewById(R.id.tv_radar);
        TextView tv_shake = (TextView)ll.findViewById(R.id.tv_shake);
        tv_radar.setText("职位");
        tv_shake.setText("薪酬排序");
        tv_radar.setOnClickListener(this);
        tv_shake.setOnClickListener(this);
        return ll;
    }

    @Override
    public void onResponse(BaseData data)
    {
        if (data.errorCode == 0)
        {
            MyDeliveryBeanList = data.result.resPerJobRecordList;
            // The page object is replaced even when the returned list is null, so paging follows
            // the server's counts.
            page = data.page;
            if (MyDeliveryBeanList != null)
            {
                setdata();
            }
        }
        else
        {
            ToastMgr.show(data.msg);
        }
        loadingDialog.dismiss();
        // Sent on success and on error alike, so the list's load-more state is always ended.
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onErrResponse(VolleyError error)
    {
        loadingDialog.dismiss();
        Log.i("delivery", "error");
        mHandler.sendEmptyMessage(1000);
    }

    private void setdata()
    {
        // Integer division decides whether the returned page lies past the end: with totalCount 31
        // and pageSize 15, 31/15 is 2, so a pageNo of 3 shows the last-page toast and adds
        // nothing, while a pageNo of 2 adds the rows and moves pageNo to 3 for the next load.
        if (page.totalCount / page.pageSize < page.pageNo)
        {
            ToastMgr.show("已经是最后一页了");
        }
        else
        {
            page.pageNo = page.pageNo + 1;
            deliveryAdapter.addData(MyDeliveryBeanList);
        }
    }

    /**
     * Message 1000 is the only one handled; it ends the list's loading state on the main thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1000:
                    list_my_delivery.onLoadingMoreComplete(false);
                    break;
            }
        }
    };

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh only ends the refresh state; it sends no request and keeps the current
        // rows.
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onLoadingMore()
    {
        // Requests the page named by page.pageNo with the current sort; setdata appends the
        // result.
        manager.getMyDelivery(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "",
            page.pageSize + "", condition.orderColumn, condition.orderType, this);
    }

}
