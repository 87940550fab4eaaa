/*
 * Hosts a three-tab pager for one job fair: an info tab, a participating-companies tab and a booth
 * tab, each built from the fair id passed in the launching intent. Taps on the three header labels
 * move the pager, and every page change comes back through onPageSelected to setGone, which swaps
 * the navigation title, the label colours and the underline views. Views must be bound in
 * findViews before init and addListeners touch them. When the intent carries from == 1, the screen
 * opens on the booth tab.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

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
import com.bm.xbrc.activity.client.jobfair.JobFairCompanyFragment;
import com.bm.xbrc.activity.client.jobfair.JobFairInfoFragment;
import com.bm.xbrc.bean.JobFairInfoBean;
import com.bm.xbrc.views.NavigationBar;

public class EnterpriseJobFairInfo extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Fair id read from the intent extra "id" and handed to every page fragment in the adapter.
	 */
	String id;

	/**
	 * Launch source from the intent extra "from", -1 when absent; only the value 1 changes
	 * behaviour (start on the booth tab).
	 */
	int from;

	private TextView tv_title_info,tv_title_company,tv_title_job;

	private View selector_a, selector_b, selector_c;

	private ViewPager container;

	NavigationBar bar;

	private JobFairCompanyFragment companyFragment;

	private JobFairInfoFragment fairInfoFragment;

	private EnterpriseBoothFragment boothFragment;

	private JobFairInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprisejobfairinfo);
		findViews();
		init();
		addListeners();

		// Runs after the adapter and page listener are attached, so the jump fires onPageSelected
		// and the header is restyled for tab 2 as well.
		if (from==1) {
			container.setCurrentItem(2);
		}


	}

	@Override
	public void findViews() {
		id=getIntent().getStringExtra("id");
		from = getIntent().getIntExtra("from", -1);
		bar=(NavigationBar) findViewById(R.id.navi);
		bar.setListener();
		bar.setTitle("招聘会信息");
		tv_title_info=(TextView) findViewById(R.id.enterprisejobfairdetail_info);
		tv_title_company=(TextView) findViewById(R.id.enterprisejobfairdetail_company);
		tv_title_job=(TextView) findViewById(R.id.enterprisejobfairdetarl_job);
		selector_a=findViewById(R.id.enterprisev1_selector);
		selector_b=findViewById(R.id.enterprisev2_selector);
		selector_c=findViewById(R.id.enterprisev3_selector);
		container=(ViewPager) findViewById(R.id.enterprise_container);
	}

	@Override
	public void init() {
		// A limit of 3 is at least the page count, so no tab is ever destroyed while swiping and
		// each fragment keeps its loaded data.
		container.setOffscreenPageLimit(3);
	}

	@Override
	public void addListeners() {
		// The adapter is set here rather than in init, so it already exists when onCreate may call
		// setCurrentItem(2).
		container.setAdapter(new Madapter(getSupportFragmentManager()));
		tv_title_info.setOnClickListener(this);
		tv_title_company.setOnClickListener(this);
		tv_title_job.setOnClickListener(this);
		container.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		setGone(pos);

	}

	@Override
	public void onClick(View v) {
		// Each header label maps to a fixed page index (0 info, 1 companies, 2 booth); the header
		// restyle then follows through onPageSelected, not here.
		switch (v.getId()) {
			case R.id.enterprisejobfairdetail_info:
				container.setCurrentItem(0);
				break;
			case R.id.enterprisejobfairdetail_company:
				container.setCurrentItem(1);
				break;
			case R.id.enterprisejobfairdetarl_job:
				container.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

	/**
	 * Pager adapter with a fixed order of pages that reuses the activity's fragment fields, so a
	 * fragment already built is handed back with the current id rather than recreated.
	 */
	class Madapter extends FragmentPagerAdapter {

		public Madapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Any index outside 0 to 2 returns null; getCount keeps the pager from asking for one.
			Fragment fragment = null;
			switch (arg0) {
				case 0:
					if (fairInfoFragment == null) {
						fairInfoFragment = new JobFairInfoFragment();
					}
					// The id is set on every call, including on a reused instance, so the fragment
					// has the fair id before its view is created.
					fairInfoFragment.setId(id);
					fragment = fairInfoFragment;
					break;
				case 1:
					if (companyFragment == null) {
						companyFragment = new JobFairCompanyFragment();
					}
					companyFragment.setId(id);
					fragment = companyFragment;
					break;
				case 2:
					if (boothFragment == null) {
						boothFragment = new EnterpriseBoothFragment();
					}
					boothFragment.setId(id);
					fragment = boothFragment;
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}


	/**
	 * Restyles the header for the selected page: the title changes, the active label turns #000000
	 * and the other two turn #666666, and only the matching underline is VISIBLE. The other
	 * underlines are INVISIBLE, not GONE, so the header layout keeps its size.
	 */
	public void setGone(int pos) {
		switch (pos) {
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
				bar.setTitle("展位");
				tv_title_info.setTextColor(Color.parseColor("#666666"));
				tv_title_company.setTextColor(Color.parseColor("#666666"));
				tv_title_job.setTextColor(Color.parseColor("#000000"));
				selector_a.setVisibility(View.INVISIBLE);
				selector_b.setVisibility(View.INVISIBLE);
				selector_c.setVisibility(View.VISIBLE);
				break;

		}
	}

}
