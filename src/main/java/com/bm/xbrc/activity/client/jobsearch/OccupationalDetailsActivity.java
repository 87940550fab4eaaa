/*
 * Shows one position in two tabs, job details and company details, which a FragmentController
 * swaps into one container under the tags "job" and "company". The position id, company id,
 * isEnterprise and from all come from Intent extras, and init opens the job tab through setPage.
 * Tapping the company tab hands the same ids to CompanyDetailsFragment. The navbar's right text
 * opens a confirm dialog that calls setBlackList on the company fragment. setViewAtrr keeps the
 * tab colours, the underlines and the visibility of that right text in step with the chosen tab.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.corelibs.utils.FragmentController;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;

/**
 * @describe 职位详情页面(职位信息，公司信息)
 */
public class OccupationalDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_tab_job_info;
    private LinearLayout ll_tab_company_info;
    private TextView tv_tab_job_info;
    private TextView tv_tab_company_info;
    private View v_below_company_info;
    private View v_below_job_info;
    private FragmentController mFragmentController;
    /**
     * Index 0 tags the job fragment and index 1 the company fragment; the same strings are given
     * to the controller's constructor and to each add call.
     */
    private String[] tags = {"job", "company"};
    private NavigationBar navbar_occupational;
    private String companyId;
    private String positionId;

    /**
     * 为0时在公司信息页显示加入黑名单按钮
     */
    private int isEnterprise = 0;

    /**
     * 进入方式，为1时传给职位详情页面
     */
    int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_occupational_details);
        super.onCreate(savedInstanceState);
        // The call order matters: findViews reads from, which setPage inside init needs, and it
        // also finds the tab layouts that addListeners binds.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        // When the extra is absent this defaults to 4; only the value 1 changes what setPage
        // passes on.
        from = getIntent().getIntExtra("from", 4);
        navbar_occupational = (NavigationBar) findViewById(R.id.navbar_occupational);
        navbar_occupational.setTitle("职位详情");
        isEnterprise = getIntent().getIntExtra("isEnterprise", 0);
        navbar_occupational.setBackListener(this);
        // The blacklist text is set up here but hidden at once; setViewAtrr(false) shows it only
        // when isEnterprise is 0, and its clicks arrive in onClick as R.id.tv_setting_text.
        navbar_occupational.showOnlyRightChar(this);
        navbar_occupational.setRightCharText("加入黑名单");
        navbar_occupational.hideRightCharText();
        ll_tab_job_info = (LinearLayout) findViewById(R.id.ll_tab_job_info);
        ll_tab_company_info = (LinearLayout) findViewById(R.id.ll_tab_company_info);
        v_below_company_info = findViewById(R.id.v_below_company_info);
        v_below_job_info = findViewById(R.id.v_below_job_info);
        tv_tab_job_info = (TextView) findViewById(R.id.tv_tab_job_info);
        tv_tab_company_info = (TextView) findViewById(R.id.tv_tab_company_info);
    }

    @Override
    public void init() {
        mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.fl_details_container, tags);
        // If the extra is missing the field stays null, and setPage then shows the load-error
        // toast instead of adding a fragment.
        if (getIntent().getStringExtra("positionId") != null) {
            positionId = getIntent().getStringExtra("positionId");
        }
        if (getIntent().getStringExtra("companyId") != null) {
            companyId = getIntent().getStringExtra("companyId");
        }
        setPage();
    }

    @Override
    public void addListeners() {
        ll_tab_job_info.setOnClickListener(this);
        ll_tab_company_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_job_info:
                setViewAtrr(true);
                // The job fragment is added again each time the tab is tapped, with the same
                // arguments built in setPage.
                setPage();
                navbar_occupational.setTitle("职位详情");
                break;
            case R.id.ll_tab_company_info:
                // The company tab opens only with a non-empty companyId; otherwise only a toast
                // appears, but the title below still switches to the company text.
                if (companyId != null && companyId.length() > 0) {
                    setViewAtrr(false);
                    Bundle b = new Bundle();
                    b.putString("companyId", companyId);
                    b.putString("positionId", positionId);
                    b.putInt("isEnterprise", isEnterprise);
                    mFragmentController.add(CompanyDetailsFragment.class, tags[1], b);
                } else {
                    ToastMgr.show("加载出错");
                }
                navbar_occupational.setTitle("公司详情");
                break;
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.tv_setting_text:
                final CommonDialog dialog = new CommonDialog(OccupationalDetailsActivity.this, "加入黑名单", "确认加入黑名单么？", 2);
                dialog.show();
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // Only the company fragment can be blacklisted, so if the job tab is current
                    // the confirm button just closes the dialog.
                    if (mFragmentController.getCurrentFragment() instanceof CompanyDetailsFragment) {
                        CompanyDetailsFragment company = (CompanyDetailsFragment) mFragmentController.getCurrentFragment();
                        company.setBlackList();
                    }
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * @params isJob true切换到职位信息状态
     *         false切换到公司信息状态
     */
    private void setViewAtrr(boolean isJob) {
        // true selects the job tab: the blacklist text is hidden and the job title and underline
        // are highlighted; false does the reverse for the company tab.
        if (isJob) {
            navbar_occupational.hideRightCharText();
            tv_tab_job_info.setTextColor(getResources().getColor(R.color.black_text_color));
            tv_tab_company_info.setTextColor(getResources().getColor(R.color.text_color));
            v_below_company_info.setVisibility(View.INVISIBLE);
            v_below_job_info.setVisibility(View.VISIBLE);
        } else {
            // The blacklist text is shown only when isEnterprise is 0, which is also its default
            // when the extra is absent.
            if (isEnterprise == 0) {
                navbar_occupational.showRightCharText();
            }
            tv_tab_job_info.setTextColor(getResources().getColor(R.color.text_color));
            tv_tab_company_info.setTextColor(getResources().getColor(R.color.black_text_color));
            v_below_company_info.setVisibility(View.VISIBLE);
            v_below_job_info.setVisibility(View.INVISIBLE);
        }
    }

    public void setPage() {
        // A null or empty positionId gives the error toast, and no job fragment is added.
        if (positionId != null && positionId.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("positionId", positionId);
            bundle.putString("companyId", companyId);
            bundle.putInt("isEnterprise", isEnterprise);
            // Both branches add the same fragment; the only difference is whether the bundle
            // carries "from". For example, from = 4 leaves that key out, and from = 1 puts it in.
            if (from == 1){
                bundle.putInt("from",from);
                mFragmentController.add(JobDetailsFragment.class, tags[0], bundle);
            }else {
                mFragmentController.add(JobDetailsFragment.class, tags[0], bundle);
            }

        } else {
            ToastMgr.show("加载出错");
        }
    }
}
