/*
 * Inflates three pages and builds one dot per page, then shows the pages in a ViewPager whose
 * adapter reuses the same views and keeps the dot images in step with the selected page. onCreate
 * runs findViews, init and addListeners in that order: init needs the found views, and
 * addListeners needs the pages init created. Finishing after starting the next screen means back
 * does not return here.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown once on first launch (WelcomeActivity). Three pages with dots; the last page's
 * button (or a tap on the last page) goes on to UserCheckActivity.
 */
public class GuidancePagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager whatsnew_viewpager;
	private LinearLayout ll_dots;
	/**
	 * Holds the page views for the activity's whole life; the adapter adds and removes these same
	 * instances rather than inflating new ones.
	 */
	private List<View> pages = new ArrayList<View>();
	/**
	 * One dot per page, in page order; setDots indexes it by page position.
	 */
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guidance_pager);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		whatsnew_viewpager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
	}

	@Override
	public void init() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pages.add(inflater.inflate(R.layout.welcome_pager_one, null));
		pages.add(inflater.inflate(R.layout.welcome_pager_two, null));
		pages.add(inflater.inflate(R.layout.welcome_pager_three, null));
		whatsnew_viewpager.setAdapter(new GuidanceAdapter());

		// 8 dp in pixels: at density 2.0 this is 16, giving 16×16 dots with 8 px margins on each
		// side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		dots = new ImageView[pages.size()];
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setLayoutParams(lp);
			ll_dots.addView(dot);
			dots[i] = dot;
		}
		// Marks the first page's dot here, because the page-change listener is only added later in
		// addListeners.
		setDots(0);
	}

	@Override
	public void addListeners() {
		whatsnew_viewpager.addOnPageChangeListener(this);
		// Only the last page gets click listeners; taps on the other pages do nothing.
		View last = pages.get(pages.size() - 1);
		last.setOnClickListener(this);
		View enter = last.findViewById(R.id.enter);
		// The enter view is looked up in the last page's layout and may be absent, in which case
		// only a tap on the page itself moves on.
		if (enter != null) {
			enter.setOnClickListener(this);
		}
	}

	private void setDots(int selected) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == selected ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the last page and its button are listened to.
		startActivity(new Intent(this, UserCheckActivity.class));
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setDots(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class GuidanceAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// Each page is added and removed as the same object, so destroyItem must detach it
			// before it can be added again; the returned view is what isViewFromObject compares.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
