/*
 * Shows one job fair as three swipeable tabs (info, companies, jobs), all keyed by the fair id
 * read from the launching intent's "id" extra. Tapping a title label only moves the ViewPager. The
 * pager's page-selected callback then calls setGone, so taps and swipes share one path for
 * updating the navigation title, label colors and underline indicators. onCreate must run
 * findViews before addListeners, because the adapter and listeners use the views and the id that
 * findViews sets.
 */
package com.bm.xbrc.activity.client.jobfair;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

public class JobFairDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    NavigationBar bar;
    /**
     * Null if the intent has no "id" extra; Madapter.getItem passes it to whichever fragment it
     * returns.
     */
    public String id;
    private TextView tv_title_info;
    private TextView tv_title_company;
    private TextView tv_title_job;
    private ViewPager container;
    /**
     * Created lazily by Madapter.getItem and then reused, so each tab position keeps a single
     * fragment instance in this activity.
     */
    private JobFairInfoFragment fairInfoFragment;
    private JobFairCompanyFragment fairCompanyFragment;
    private JobFairJobFragment fairJobFragment;
    /**
     * Underline indicators, one per tab; after setGone exactly one is VISIBLE, and INVISIBLE keeps
     * the layout space of the others.
     */
    private View selector_a;
    private View selector_b;
    private View selector_c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobfairdetail);
        // The id and every view must be set here before addListeners builds the adapter and
        // attaches listeners to them.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        id = getIntent().getStringExtra("id");
        bar = (NavigationBar)findViewById(R.id.navi);
        bar.setListener();
        // ViewPager does not report its initial page through onPageSelected, so the page-0 title
        // is set here rather than by setGone.
        bar.setTitle("招聘会信息");
        tv_title_info = (TextView)findViewById(R.id.jobfairdetail_info);
        tv_title_company = (TextView)findViewById(R.id.jobfairdetail_company);
        tv_title_job = (TextView)findViewById(R.id.jobfairdetarl_job);
        selector_a = findViewById(R.id.v1_selector);
        selector_b = findViewById(R.id.v2_selector);
        selector_c = findViewById(R.id.v3_selector);
        container = (ViewPager)findViewById(R.id.container);
    }

    @Override
    public void init() {

    }

    @Override
    public void addListeners() {
        // getItem reads the id field, which findViews has already filled in by this point.
        container.setAdapter(new Madapter(getSupportFragmentManager()));
        tv_title_info.setOnClickListener(this);
        tv_title_company.setOnClickListener(this);
        tv_title_job.setOnClickListener(this);
        // This is the only route to setGone, so label taps and swipes both update the tab styling
        // through it.
        container.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        setGone(position);
    }

    @Override
    public void onClick(View v) {
        // Each label maps to the page index that Madapter and setGone use for it; setCurrentItem
        // then triggers onPageSelected.
        switch (v.getId()) {
            case R.id.jobfairdetail_info:
                container.setCurrentItem(0);
                break;

            case R.id.jobfairdetail_company:
                container.setCurrentItem(1);
                break;
            case R.id.jobfairdetarl_job:
                container.setCurrentItem(2);
                break;

        }
    }

    /**
     * For position 1, the title becomes the companies title, the company label turns #000000, the
     * other two turn #666666, and only selector_b is visible; any position outside 0..2 changes
     * nothing.
     */
    public void setGone(int position) {
        switch (position) {
            case 0:
                bar.setTitle("招聘会信息");
                tv_title_info.setTextColor(Color.parseColor("#000000"));
                tv_title_company.setTextColor(Color.parseColor("#666666"));
                tv_title_job.setTextColor(Color.parseColor("#666666"));
                selector_a.setVisibility(View.VISIBLE);
                selector_b.setVisibility(View.INVISIBLE);
                selector_c.setVisibility(View.INVISIBLE);
                break;

            case 1:
                bar.setTitle("参会企业");
                tv_title_info.setTextColor(Color.parseColor("#666666"));
                tv_title_company.setTextColor(Color.parseColor("#000000"));
                tv_title_job.setTextColor(Color.parseColor("#666666"));
                selector_a.setVisibility(View.INVISIBLE);
                selector_b.setVisibility(View.VISIBLE);
                selector_c.setVisibility(View.INVISIBLE);
                break;
            case 2:
                bar.setTitle("招聘职位");
                tv_title_info.setTextColor(Color.parseColor("#666666"));
                tv_title_company.setTextColor(Color.parseColor("#666666"));
                tv_title_job.setTextColor(Color.parseColor("#000000"));
                selector_a.setVisibility(View.INVISIBLE);
                selector_b.setVisibility(View.INVISIBLE);
                selector_c.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fixed at three pages, whose order (0 info, 1 companies, 2 jobs) must match onClick and
     * setGone.
     */
    class Madapter extends FragmentPagerAdapter {
        public Madapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fairInfoFragment == null)
                        fairInfoFragment = new JobFairInfoFragment();
                    // The id is set before returning, so it is already present when the fragment's
                    // onViewCreated runs its request.
                    fairInfoFragment.setId(id);
                    return fairInfoFragment;

                case 1:
                    if (fairCompanyFragment == null)
                        fairCompanyFragment = new JobFairCompanyFragment();
                    fairCompanyFragment.setId(id);
                    return fairCompanyFragment;
                case 2:
                    if (fairJobFragment == null)
                        fairJobFragment = new JobFairJobFragment();
                    fairJobFragment.setId(id);
                    return fairJobFragment;
            }
            // Not reached for the positions 0..2 allowed by getCount.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
