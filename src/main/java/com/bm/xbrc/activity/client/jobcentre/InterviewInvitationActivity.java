/*
 * Lists the user's interview invitations page by page in a swipe-to-delete list. init loads the
 * first page with the session code, and each onLoadingMore requests the page number held in page.
 * onResponse adopts the server's Page, then appends the rows and advances pageNo for the next
 * request. Swiping a row shows a delete item that asks the server to delete that record and
 * removes the row on success. Tapping a row opens InterviewDetailsActivity with its
 * interviewRecordId, and mHandler's 1000 message ends the list's loading state after every reply.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.AdapterControl;
import com.bm.xbrc.activity.adapter.clientadapter.InterviewInvitationAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.InterviewInvitationBean;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import java.util.List;

/***********************************************************************
 * @Description :面试邀请
 * 
 * 
 *
 *
 ***********************************************************************/
public class InterviewInvitationActivity extends BaseActivity implements 
															View.OnClickListener,AdapterView.OnItemClickListener,BaseLogic.NListener<BaseData>,SwipeMenuListView.SwipeOnRefreshListener{
    private NavigationBar navbar_interview_invitation;
    /**  面试邀请列表*/
    private SwipeMenuListView list_interview;
    /** 适配器 */
    private InterviewInvitationAdapter adapter;
    /** 客户中心管理类 */
    private ClientCentreManager manager;
    /** 面试邀请数据集合 */
    private List<InterviewInvitationBean> resPerInterviewRecordList;
    /** 分页对象 */
    private Page page = new Page(0, 15, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interview_invitation);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_interview_invitation = (NavigationBar) findViewById(R.id.navbar_interview_invitation);
        list_interview = (SwipeMenuListView) findViewById(R.id.list_interview);
    }

    @Override
    public void init() {
        adapter = AdapterControl.getControl().setInterviewInvitationAdapter(this);
        list_interview.setAdapter(adapter);
        loadingDialog.show();
		manager = new ClientCentreManager();
		manager.getInterviewList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo+"", page.pageSize+"", this);
        // The delete menu is installed after the first request has been sent; that reply is
        // handled in onResponse.
        setDeleteMenu(this);
    }

    @Override
    public void addListeners() {
        navbar_interview_invitation.setTitle("面试邀请");
        navbar_interview_invitation.setBackListener(this);
        list_interview.setOnItemClickListener(this);
        list_interview.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate://返回
            finish();
            break;
        default:
            break;
        }
    }

    /**  定义处理上下刷新的handler */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                // Only message 1000 is used; it is sent after each list reply and on pull-down
                // refresh.
                list_interview.onLoadingMoreComplete(false);
                break;
            default:
                break;
            }
        }
    };
    
    /**   侧滑删除菜单*/
    private void setDeleteMenu(final Context context) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // Background colour of the delete item; its width is 90 dp passed through dip2px.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(px2dpUtils.dip2px(context, 90.0F));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        list_interview.setMenuCreator(creator);
        list_interview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is captured when the menu is clicked and used again to remove that row
                // when the reply arrives.
                manager.deleteInterview(InterviewInvitationActivity.this, ((InterviewInvitationBean)adapter.getItem(position)).interviewRecordId, new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						// The server's message is shown for every reply; the row is removed only
						// when errorCode is 0.
						ToastMgr.show(data.msg);
						if(data.errorCode == 0){
							adapter.delete(position);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});
                return false;
            }
        });
        list_interview.onLoadingMoreComplete(false);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter refreshes the tapped row before the details open; the row's
		// interviewRecordId is the extra InterviewDetailsActivity needs to load anything.
		adapter.refresh(position);
		Intent it = new Intent(this, InterviewDetailsActivity.class);
		it.putExtra("interviewRecordId", ((InterviewInvitationBean)adapter.getItem(position)).interviewRecordId);
		startActivity(it);
	}

	@Override
	public void onResponse(BaseData data) {
		// Sent first, so the loading state ends even when the reply carries an error code.
		mHandler.sendEmptyMessage(1000);
		if(data.errorCode == 0){
			// The server's page replaces the local one, and setData then adds one to its pageNo.
			// Example: a reply carrying pageNo 0 leaves pageNo at 1, so the next onLoadingMore
			// asks for page 1. If the row list is null, pageNo is not advanced and the same number
			// is requested again.
			page = data.page;
			resPerInterviewRecordList = data.result.resPerInterviewRecordList;
			if(resPerInterviewRecordList != null){
				setData(resPerInterviewRecordList);
			}
		} else {
			// Any non-zero errorCode is reported to the user as having reached the last page.
			ToastMgr.show("已经是最后一页了");
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
		mHandler.sendEmptyMessage(1000);
		loadingDialog.dismiss();
	}
	
	/**  设置数据*/
	private void setData(List<InterviewInvitationBean> resPerInterviewRecordList) {
		// pageNo advances here, only once rows are appended, and this is what moves paging
		// forward.
		page.pageNo++;
		adapter.addData(resPerInterviewRecordList);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh reloads nothing; it only ends the loading state.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onLoadingMore() {
		manager.getInterviewList(this, SharedPreferencesHelper.getInstance(this).getSesCode(), page.pageNo+"", page.pageSize+"", this);
	}
}
