/*
 * Lists the company's published positions page by page in a SwipeMenuListView. init and
 * onLoadingMore call getPublishedJob with the current page number and size. onResponse takes the
 * server's page object, appends a non-empty result and advances pageNo, so the next load asks for
 * the following page. Every reply, success or error, sends message 1000 to mHandler, which calls
 * onLoadingMoreComplete. Tapping a row opens PartTimeDetailsActivity, and swiping shows a delete
 * item that asks for confirmation before calling deletePosition.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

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
import com.bm.xbrc.activity.adapter.enterpriseadapter.PublishedPartAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.Page;
import com.bm.xbrc.bean.PublishPartTimeBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenu;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuCreator;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuItem;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import java.util.List;

/**
 * 已发布的兼职信息
 *
 */
public class PublishedPartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseLogic.NListener<BaseData>, SwipeMenuListView.SwipeOnRefreshListener {

	private NavigationBar navbar_published;
	private SwipeMenuListView list_publish_part;
	private PublishedPartAdapter adapter;
	/**
	 * Rows from the last reply, kept only to check whether the page came back empty.
	 */
	private List<PublishPartTimeBean> companyPositionList;
	private EnterpriseCentreManger manager;
	/**
	 * Starts at page 0 with 15 rows per page. It is replaced by the server's Page on each
	 * successful reply.
	 */
	private Page page = new Page(0, 15, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_published_part);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_published = (NavigationBar) findViewById(R.id.navbar_published);
		navbar_published.setBackListener(this);
		navbar_published.setTitle("已发布的职位");
		list_publish_part = (SwipeMenuListView) findViewById(R.id.list_publish_part);
	}

	@Override
	public void init() {
		manager = new EnterpriseCentreManger();
		adapter = AdapterControl.getControl().setPublishedPartAdapter(this);
		list_publish_part.setAdapter(adapter);
		setDeleteMenu(this);
		loadingDialog.show();
		// The company session code from SharedPreferencesHelper selects whose positions are
		// fetched. Page number and size are sent as strings.
		manager.getPublishedJob(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", this);

	}

	@Override
	public void addListeners() {
		list_publish_part.setOnItemClickListener(this);
		list_publish_part.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	private void setDeleteMenu(final Context context) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// 90dp is converted to pixels, so the item has the same physical width at any
				// screen density.
				deleteItem.setWidth(px2dpUtils.dip2px(context, 90.0F));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		list_publish_part.setMenuCreator(creator);
		list_publish_part.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, final int index) {
				Intent it = null;
				switch (index) {
				case 0:// 删除
					final CommonDialog dialog = new CommonDialog(context, "删除职位", "确认删除么？", 2);
					dialog.show();
					dialog.setPositiveListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row's positionId is read when the user confirms. On success the
							// row is removed locally at that same position, without reloading the
							// list.
							manager.deletePosition(PublishedPartActivity.this, SharedPreferencesHelper.getInstance(PublishedPartActivity.this).getCompanySesCode(),
									((PublishPartTimeBean) adapter.getItem(position)).positionId, new BaseLogic.NListener<BaseData>() {

										@Override
										public void onResponse(BaseData data) {
											if (data.errorCode == 0) {
												ToastMgr.show("好吧，那就删呗");
												adapter.remove(position);
											} else {
												ToastMgr.show(data.msg);
											}
										}

										@Override
										public void onErrResponse(VolleyError error) {
											ToastMgr.show(error.getMessage());
										}
									});
							// The dialog closes as soon as the request is sent, and the outcome is
							// shown only as a toast.
							dialog.dismiss();
						}
					});
					break;
				case 1:// 修改
					// These are the same InType 1 and positionId extras that the details screen's
					// edit button sends.
					it = new Intent(PublishedPartActivity.this, ReleaseParttimeJob.class);
					it.putExtra("InType", 1);
					it.putExtra("positionId", ((PublishPartTimeBean) adapter.getItem(position)).positionId);
					break;

				default:
					break;
				}
				if (it != null) {
					startActivity(it);
				}
				return false;
			}
		});

		list_publish_part.onLoadingMoreComplete(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, PartTimeDetailsActivity.class);
		it.putExtra("positionId", ((PublishPartTimeBean) adapter.getItem(position)).positionId);
		startActivity(it);
	}

	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			companyPositionList = data.result.companyPositionList;
			// page is replaced before setData increments it. A reply carrying pageNo 0 leaves
			// pageNo at 1, so the next onLoadingMore asks for page "1".
			page = data.page;
			if (companyPositionList != null) {
				if (companyPositionList.size() > 0) {
					setData(companyPositionList);
				} else {
					// An empty page does not advance pageNo, so a later load asks for the same
					// page again.
					ToastMgr.show("已经是最后一页了");
				}
			}
		} else {
			if (data.msg != null) {
				ToastMgr.show(data.msg);
			} else {
				ToastMgr.show("已经是最后一页了");
			}
		}
		// Sent on every reply, including failures, so onLoadingMoreComplete always runs after a
		// request.
		mHandler.sendEmptyMessage(1000);
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
		mHandler.sendEmptyMessage(1000);
		loadingDialog.dismiss();
	}

	private void setData(List<PublishPartTimeBean> positionList) {
		page.pageNo++;
		adapter.add(positionList);
	}

	@Override
	public void onRefresh() {
		// Refresh does not fetch anything. It only signals completion, so the rows stay as they
		// were loaded.
		mHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onLoadingMore() {
		// Uses the page number that the last successful, non-empty reply advanced.
		manager.getPublishedJob(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), page.pageNo + "", page.pageSize + "", this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the list view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				list_publish_part.onLoadingMoreComplete(false);
				break;
			default:
				break;
			}
		}
	};
}
