/*
 * Shows the signed-in user's messages in a swipe-to-delete list, fetched page by page from
 * ClientCentreManager, in either an enterprise mode or a client mode. The mode comes from a stored
 * login type; it decides which adapter is used and which session code is sent. The initial load
 * and every load-more share one listener, ClientMessageNlistener. That listener adopts the
 * server's page object, fills the adapter and advances pageNo, so the next onLoadingMore asks for
 * the following page. Swipe deletes and item taps act on whichever adapter the mode chose.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.MessageCentrAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseMessageAdapter;
import com.bm.xbrc.activity.enterprise.message.BuySuccessActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.MessageBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCentre extends BaseActivity implements View.OnClickListener, SwipeMenuListView.SwipeOnRefreshListener, AdapterView.OnItemClickListener {
    private SwipeMenuListView list_message;
    private MessageCentrAdapter adapter;
    private EnterpriseMessageAdapter enterpriseMessageAdapter;
    private SharedPreferencesUtil spf;
    /**
     * 1 means enterprise mode, 0 means client mode; it is set once in findViews and every adapter
     * and session-code choice branches on it.
     */
    private int type = 0;
    private List<MessageBean> resMessageList;
    private NavigationBar bar;
    private ClientCentreManager manager;
    /**
     * Paging state for the requests; the listener replaces it with the server's page and then
     * increments pageNo after each non-empty result.
     */
    private Page page = new Page(0, 15, 0);
    private BaseLogic.NListener<BaseData> clientListener;
    /**
     * Message 1000 tells the list its loading-more phase is over; it is posted after every
     * response or error and on pull-down refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    list_message.onLoadingMoreComplete(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_centre);
        findViews();
        init();
        addListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        spf = new SharedPreferencesUtil(this, "loginedtype");
        // Without a stored type the field keeps its default 0, so the screen runs in client mode.
        if (spf.getStringByKey("type") != null) {
            type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
        }

        bar = (NavigationBar) findViewById(R.id.navi);
        list_message = (SwipeMenuListView) findViewById(R.id.list_message);
    }

    @Override
    public void init() {
        manager = new ClientCentreManager();
        bar.setTitle("消息中心");
        bar.setBackListener(this);
        clientListener = new MessageCentre.ClientMessageNlistener();
        // Client mode shows a loading dialog before its first request; the enterprise path in
        // setEnterpriseData sends its request without one.
        if (type == 1) {
            setEnterpriseData();
        } else {
            adapter = AdapterControl.getControl().setMessageCentreAdapter(this);
            list_message.setAdapter(adapter);
            DialogUtils.showDialog(this, "正在加载");
            manager.getMessageList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "", page.pageSize + "", clientListener);
        }
        // The delete menu is installed after the adapter is set up, because the menu's click
        // handler reads from whichever adapter the mode created.
        setDeleteMenu(this);
    }

    private void setDeleteMenu(final Context context) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(px2dpUtils.dip2px(context, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        list_message.setMenuCreator(creator);
        // step 2. listener item click event
        list_message.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // delete
                MessageBean bean = (MessageBean) (type == 1 ? enterpriseMessageAdapter.getItem(position) : adapter.getItem(position));
                manager.deleteMessage(MessageCentre.this, bean.messageId, new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData response) {
                        // The row is removed only when the server reports errorCode 0; the
                        // captured position is reused, so it refers to the row as it was when the
                        // swipe started.
                        if (response.errorCode == 0) {
                            ToastMgr.show("删除成功");
                            if (type == 1) {
                                enterpriseMessageAdapter.remove(position);
                            } else {
                                adapter.remove(position);
                            }
                        } else {
                            ToastMgr.show("删除失败");
                        }
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        ToastMgr.show(error.getMessage());
                    }
                });
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // Sends the same signal the handler sends after each response, called here once after the
        // swipe menu is installed.
        list_message.onLoadingMoreComplete(false);
    }

    @Override
    public void addListeners() {
        list_message.setOnRefreshListener(this);
        list_message.setOnItemClickListener(this);
    }

    /**
     * Enterprise mode uses its own adapter and the company session code, and shares the same
     * listener and paging state as client mode.
     */
    private void setEnterpriseData() {
        Log.i("msgdebug", "11");
        enterpriseMessageAdapter = AdapterControl.getControl().setEnterpriseMessageAdapter(this);
        list_message.setAdapter(enterpriseMessageAdapter);
        manager.getMessageList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", clientListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tapped message is marked through refresh(position) in its adapter, and its
        // messageId is passed to BuySuccessActivity.
        Intent it = new Intent(this, BuySuccessActivity.class);
        if (type == 1) {
            enterpriseMessageAdapter.refresh(position);
            it.putExtra("messageId", ((MessageBean) enterpriseMessageAdapter.getItem(position)).messageId);
        } else {
            it.putExtra("messageId", ((MessageBean) adapter.getItem(position)).messageId);
            adapter.refresh(position);
        }

        startActivity(it);
    }

    /**
     * Handles list responses for both modes, for the first load and for every load-more.
     */
    class ClientMessageNlistener implements BaseLogic.NListener<BaseData> {
        @Override
        public void onResponse(BaseData response) {
            Log.i("msgdebug", "1");
            if (response.errorCode == 0) {
                Log.i("msgdebug", "2");
                resMessageList = response.result.resMessageList;
                // The server's page replaces the local one, so pageNo and pageSize for the next
                // request come from the response.
                page = response.page;
                if (page != null) {
                    if (page.totalCount == 0) {
                        ToastMgr.show("暂无数据");
                    }
                }

                // A non-empty list is handed to setClientData, which also advances pageNo. An
                // empty list only shows a no-data toast and leaves pageNo unchanged.
                if (resMessageList != null) {
                    if (resMessageList.size() > 0) {
                        setClientData(resMessageList);
                    } else if (resMessageList.size() == 0) {
                        ToastMgr.show("暂无数据");
                    } else {
                        ToastMgr.show("已经是最后一页了");
                    }
                }
            } else {
                // The page here is still the one from the last successful response, or the initial
                // one. A server message is preferred; otherwise pageNo 0 means nothing was ever
                // loaded, and any other value means the end was reached.
                if (response.msg != null) {
                    ToastMgr.show(response.msg);
                } else if (page.pageNo == 0) {
                    ToastMgr.show("暂无消息记录");
                } else {
                    ToastMgr.show("已经是最后一页了");
                }

            }
            // Dismissing the dialog and ending the loading state happen whatever the errorCode
            // was.
            DialogUtils.dismiss();
            mHandler.sendEmptyMessage(1000);
        }

        @Override
        public void onErrResponse(VolleyError error) {
            Log.i("msgdebug", "3");
            mHandler.sendEmptyMessage(1000);
            DialogUtils.dismiss();
        }

    }

    private void setClientData(List<MessageBean> resMessageList) {
        // Example: the server returns pageNo 0, which becomes 1, so the next onLoadingMore
        // requests page 1.
        page.pageNo = page.pageNo + 1;
        if (type == 1) {
            // Enterprise mode passes each page to add, while client mode passes it to setData.
            enterpriseMessageAdapter.add(resMessageList);
        } else {
            adapter.setData(resMessageList);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh sends no request; it only ends the list's loading state.
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onLoadingMore() {
        // The same request as the first load, with the session code chosen by mode and the current
        // pageNo and pageSize.
        if (type == 1) {
            manager.getMessageList(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", clientListener);
        } else {
            manager.getMessageList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo + "", page.pageSize + "", clientListener);
        }
    }
}
