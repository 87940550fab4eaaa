/*
 * Shows the user's keyword blacklist in a pull-to-refresh list and lets them add and delete
 * keywords. Every request goes through ClientCentreManager with the session code from
 * SharedPreferencesHelper. A successful add or delete reloads the full list through this
 * activity's own onResponse, which refills the adapter and then ends the refresh animation through
 * mHandler. A deletion starts when EventBus delivers a BlackListBean, which this activity receives
 * between init and onDestroy, and the user confirms it in a dialog.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.BlackListAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.BlackListBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * @Description :我的黑名单
 * 
 * 
 *
 *
 ***********************************************************************/
public class BlackListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BaseLogic.NListener<BaseData> {
    private NavigationBar navbar_black_list;
    /**  新建黑名单按钮 */
    private Button btn_add_black_list;
    /**  黑名单列表 */
    private PullToRefreshListView list_blacklist;
    /**  黑名单适配器 */
    private BlackListAdapter mAdapter;
    /**  黑名单集合 */
    private List<BlackListBean> listData = new ArrayList<>();
    /**  客户中心管理类 */
    private ClientCentreManager manager;
    /**  黑名单关键词输入框 */
    private EditText et_input_word;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this content view in place.
        setContentView(R.layout.activity_black_list);
        super.onCreate(savedInstanceState);
        // findViews must run first, because init and addListeners use the views it assigns.
        findViews();
        init();
        addListeners();
    }
    
    @Override
    public void findViews() 
    {
        navbar_black_list = (NavigationBar) findViewById(R.id.navbar_black_list);
        btn_add_black_list = (Button) findViewById(R.id.btn_add_black_list);
        et_input_word = (EditText) findViewById(R.id.et_input_word);
        navbar_black_list.setTitle("黑名单");
        // Clicks on the navigation bar's back control reach onClick with the id ll_back_operate.
        navbar_black_list.setBackListener(this);
        list_blacklist = (PullToRefreshListView) findViewById(R.id.list_blacklist);
    }
    
    @Override
    public void init() 
    {
    	// This registration is paired with the unregister in onDestroy; without it onEvent never
    	// receives delete requests.
    	EventBus.getDefault().register(this);
    	manager = new ClientCentreManager();
    	// First load of the list; the reply is handled in onResponse below.
    	manager.getBlackList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), this);
        mAdapter = AdapterControl.getControl().setBlackListAdapter(this);
        list_blacklist.setAdapter(mAdapter);
    }
    
    @Override
    public void addListeners() 
    {
        list_blacklist.setOnRefreshListener(this);
        btn_add_black_list.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) {
        case R.id.ll_back_operate:// 返回
            finish();
            break;
        case R.id.btn_add_black_list:
        	// A blank keyword is rejected with a toast and no request is sent; the text is read
        	// again for the request and stays in the field afterwards.
        	if(!Tools.isNull(et_input_word.getText().toString())){
        		loadingDialog.show();
        		manager.addBlackList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), et_input_word.getText().toString(), new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						// Only a success triggers a full reload through this activity's listener;
						// on a failure code the list is left as it was and no message is shown.
						if(data.errorCode == 0){
							manager.getBlackList(BlackListActivity.this, SharedPreferencesHelper.getInstance(BlackListActivity.this).getSesCode(), BlackListActivity.this);
						}
						loadingDialog.dismiss();
					}

					@Override
					public void onErrResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
        	} else {
        		ToastMgr.show("请输入关键词");
        	}
            break;
        default:
            break;
        }
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		manager.getBlackList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up fetches nothing; it only shows a toast.
		ToastMgr.show("刷新");
	}

	@Override
	public void onResponse(BaseData data) {
		// On success, a null resPerBlackList keeps the adapter's current rows; any non-zero
		// errorCode empties the adapter.
		if(data.errorCode == 0){
			listData = data.result.resPerBlackList;
			if(listData != null){
				mAdapter.setData(listData);
			}
		} else {
			mAdapter.clear();
		}
		// Sent on every outcome, so the pull-to-refresh header is closed whether the load
		// succeeded or not.
		mHandler.sendEmptyMessage(1000);
	}
	
	@Override
	public void onErrResponse(VolleyError error) {
		// A network error also ends the refresh animation, after toasting the error message.
		ToastMgr.show(error.getMessage());
		mHandler.sendEmptyMessage(1000);
	}

    /**  定义处理上下刷新的handler */
    private Handler mHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) {
            // 1000 is the only message used; both list callbacks send it to end the refresh.
            case 1000:
                list_blacklist.onRefreshComplete();
                break;
            default:
                break;
            }
        }
    };

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus handler, called for each posted BlackListBean while this activity is registered; a
	 * null bean is ignored.
	 */
	public void onEvent(final BlackListBean bean){
		if(bean != null){
			final CommonDialog dialog = new CommonDialog(BlackListActivity.this, "删除黑名单关键词", "确认删除么？", 2);
			dialog.show();
			dialog.setPositiveListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingDialog.show();
					// Sends the bean's blackId. The confirmation dialog closes right after the
					// request is sent, while the loading dialog stays open until the reply.
					manager.deleteBlackList(BlackListActivity.this, SharedPreferencesHelper.getInstance(BlackListActivity.this).getSesCode(), bean.blackId, new BaseLogic.NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							if(data.errorCode == 0){
								// A success reloads the whole list rather than removing one row
								// locally; a failure shows the server's msg.
								manager.getBlackList(BlackListActivity.this, SharedPreferencesHelper.getInstance(BlackListActivity.this).getSesCode(), BlackListActivity.this);
							} else {
								ToastMgr.show(data.msg);
							}
							loadingDialog.dismiss();
						}

						@Override
						public void onErrResponse(VolleyError error) {
							loadingDialog.dismiss();
						}
					});
					dialog.dismiss();
				}
			});
		}
	}
}
