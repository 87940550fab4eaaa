/*
 * Lists either the work or the education entries of the stored resume, chosen by the integer extra
 * "from". A value of 1 means work; any other value, including the default 4 when the extra is
 * absent, means education. One EducationListAdapter holds both lists and receives whichever list a
 * fetch returns, and onStart fetches the chosen list each time the screen becomes visible. Swiping
 * a row reveals a delete item that removes that entry by its id, using the session code, and a
 * successful delete fetches the list again. The Add button opens NewWorkExperience, passing "from"
 * 0 for work and 1 for education.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.EducationListAdapter;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ResEducationExperienceListBean;
import com.bm.xbrc.bean.ResWorkExperienceListBean;
import com.bm.xbrc.logics.ResumentMangement;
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
 * 教育经历和工作经历
 */
public class WorkExperienceActivity extends BaseActivity implements
        SwipeMenuListView.SwipeOnRefreshListener {
    /**
     * Built in init with both lists and from, so it knows which list to display.
     */
    private EducationListAdapter adapter;
    private SwipeMenuListView listView;

    ResumentMangement mangement=new ResumentMangement();
    /**
     * Both lists are replaced wholesale by fetch responses; the delete menu indexes them by row
     * position, so they must stay the lists the adapter shows.
     */
    List<ResWorkExperienceListBean> resWorkExperienceLists=new ArrayList<>();
    List<ResEducationExperienceListBean> educationExperienceLists=new ArrayList<>();

    /**
     * Read from the intent in findViews; init and onStart depend on it, so findViews must run
     * first.
     */
    private int from;

    private Runnable mRefreshCompleted = new Runnable() {
        @Override
        public void run() {

            listView.onLoadingMoreComplete(false);
        }
    };
    BaseLogic.NListener<BaseData>  WorkExperienceListListener=new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData result) {
            loadingDialog.dismiss();
            System.out.println(result.errorCode+"code");
            // The old list is emptied, then the field and the adapter both switch to the list from
            // the response. On failure or a null result, the shown list is left unchanged.
            if (result.errorCode==0&&result.result!=null) {
                resWorkExperienceLists.clear();
                resWorkExperienceLists=result.result.resWorkExperienceList;
                adapter.setwork(resWorkExperienceLists);
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onErrResponse(VolleyError error) {
            loadingDialog.dismiss();
        }
    };
    BaseLogic.NListener<BaseData>  EduExperienceListListener=new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData result) {
            loadingDialog.dismiss();
            if (result.errorCode==0&&result.result!=null) {
                educationExperienceLists.clear();
                educationExperienceLists=result.result.resEducationExperienceList;
                adapter.seteducation(educationExperienceLists);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {
            loadingDialog.dismiss();
        }
    };

    private NavigationBar bar;

    BaseLogic.NListener<BaseData>  deleteListener=new BaseLogic.NListener<BaseData>() {
        @Override
        public void onResponse(BaseData result) {
            // A successful delete refetches the same kind of list that is on screen; a non-zero
            // code shows the server message instead.
            if (result.errorCode==0) {

                showToast("删除成功");
                if (from==1){
                    mangement.getWorkExperienceList(
                            WorkExperienceActivity.this,
                            SharedPreferencesHelper.getInstance(
                                    WorkExperienceActivity.this).getResumeId(),
                            WorkExperienceListListener);
                    // The loading dialog appears after the request is sent and is dismissed by
                    // WorkExperienceListListener.
                    loadingDialog.show();
                } else {
                    mangement.getEducationList(WorkExperienceActivity.this,
                            SharedPreferencesHelper.getInstance(
                                    WorkExperienceActivity.this).getResumeId(),
                            EduExperienceListListener);
                    loadingDialog.show();
                }
            }else {
                showToast(result.msg);
            }
        }

        @Override
        public void onErrResponse(VolleyError error) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_educationexperience);
        // findViews reads from before init uses it for the title, the Add target and the adapter.
        findViews();
        init();
        addListeners();

    }

    @Override
    protected void onStart() {

        // Fetching on every start makes entries added in NewWorkExperience appear on return.
        if (from==1){
            loadingDialog.show();
            mangement.getWorkExperienceList(
                    WorkExperienceActivity.this,
                    SharedPreferencesHelper.getInstance(
                            WorkExperienceActivity.this).getResumeId(),
                    WorkExperienceListListener);
        } else {
            loadingDialog.show();
            mangement.getEducationList(WorkExperienceActivity.this,
                    SharedPreferencesHelper.getInstance(
                            WorkExperienceActivity.this).getResumeId(),
                    EduExperienceListListener);
        }
        super.onStart();
    }

    @Override
    public void findViews() {

        listView = (SwipeMenuListView) findViewById(R.id.educaiton_list);
        listView.setOnRefreshListener(this);
        // Without the extra, from is 4, which selects the education view.
        from = getIntent().getIntExtra("from", 4);
        bar = (NavigationBar) findViewById(R.id.navi);
    }

    @Override
    public void init() {

        bar.setListener();
        if (from==1){
            bar.setTitle("工作经历");
            // For work the Add screen gets "from" 0, and for education it gets 1; the value is the
            // reverse of this activity's own flag.
            bar.setRightTextButtonListener("添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WorkExperienceActivity.this,
                            NewWorkExperience.class);
                    intent.putExtra("from", 0);
                    startActivity(intent);

                }
            });
        } else {

            bar.setTitle("教育经历");
            bar.setRightTextButtonListener("添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WorkExperienceActivity.this,
                            NewWorkExperience.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);

                }
            });
        }
        setDeleteMenu();
        // Both lists start empty, and the adapter is filled by the first fetch in onStart.
        adapter = new EducationListAdapter(this, educationExperienceLists,resWorkExperienceLists,from);
        System.out.println(from+"from");
        listView.setAdapter(adapter);
    }

    @Override
    public void addListeners() {
        // Only ends any loading-more state; the refresh listener is already registered in
        // findViews.
        listView.onLoadingMoreComplete(false);

    }

    /**
     * Every row gets a single red delete item, 90 dp wide after conversion to pixels.
     */
    private void setDeleteMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        WorkExperienceActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(px2dpUtils.dip2px(
                        WorkExperienceActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {

                // position indexes the list matching from, which gives the workId or educationId
                // to delete. Deletes send the session code, while the list fetches send the resume
                // id.
                if (from==1){
                    mangement.deleteWork(WorkExperienceActivity.this,          SharedPreferencesHelper.getInstance(
                            WorkExperienceActivity.this).getSesCode(), resWorkExperienceLists.get(position).workId,deleteListener);
                }else {
                    mangement.deleteEducation(WorkExperienceActivity.this,          SharedPreferencesHelper.getInstance(
                            WorkExperienceActivity.this).getSesCode(), educationExperienceLists.get(position).educationId,deleteListener);
                }


                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        listView.onLoadingMoreComplete(false);
    }

    @Override
    public void onLoadingMore() {
        listView.onLoadingMoreComplete(false);
    }

}
