/*
 * Holds the search-screen helpers that the other search tests share. It checks that the place,
 * category and salary pickers feed their choices back to the search form, and that a search lands
 * on the matching result. Pickers are started for a result: picker() takes the pending start from
 * the shadow activity, builds the picker by hand and stores its intent in pending. deliver() must
 * then follow with the same caller, so the result is handed back against that intent. Rows are
 * always read from the adapter behind the list, never from laid-out child views.
 */
package com.bm.xbrc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.JobCategoryActivity;
import com.bm.xbrc.activity.client.jobsearch.PartTimeSearchFragment;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.client.jobsearch.WorkPlaceSelectActivity;
import com.bm.xbrc.bean.PositionSearchBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The job seeker's search screen: conditions from the pickers, then the results list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Logs in as the seeded job seeker and opens drawer row 2 "职位搜索". */
    static MainActivity openSearch(String loginName) {
        MainActivity main = TestSupport.loginAsSeeker(loginName, "123456");
        TestSupport.settle(200);
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // Position 2 is the search entry; a null view and id 0 are enough because performItemClick
        // only passes them on to the list's item click listener.
        menu.performItemClick(null, 2, 0);
        TestSupport.settle(100);
        return main;
    }

    /**
     * Latitude, longitude, province and city of a fix in Lanzhou; the radar and shake tests
     * measure distances from this point.
     */
    static final BDLocation LANZHOU = new BDLocation(36.0611, 103.8343, "甘肃省", "兰州市");

    /** Gives the device a location fix (null: none), as the location service would. */
    static void locate(BDLocation fix) {
        // The test location is set before resetLatLng is called, so the app's next read of its
        // coordinates comes from this fix rather than an earlier one.
        LocationClient.setTestLocation(fix);
        App.getInstance().resetLatLng();
        TestSupport.settle(50);
    }

    /** Starts the picker that {@code from} started for a result. */
    static <T extends Activity> T picker(Activity from, Class<T> type) {
        // Only a start made for a result is found here, and the assertion fails fast if the caller
        // opened some other screen.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Draining this queue as well keeps a later getNextStartedActivity call from returning the
        // picker instead of the screen it is looking for.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the same start, also kept in the plain list
        }
        // setup() runs the full create, start and resume sequence, so the picker's views are ready
        // to click when it is returned.
        T picker = Robolectric.buildActivity(type, started.intent).setup().get();
        // There is one static slot, so only one picker can be pending at a time, and a second
        // picker() call replaces the first.
        pending = started.intent;
        return picker;
    }

    /**
     * Intent of the most recent picker() start, which deliver() uses to match the result to its
     * request.
     */
    private static Intent pending;

    /** Hands the finished picker's result back to {@code from}, as the system would. */
    static void deliver(Activity from, Activity picker) {
        // The picker must already have finished before its result code and data are read.
        assertTrue(picker.isFinishing());
        // receiveResult looks up the request code that was used for this intent and calls
        // onActivityResult on the caller with it.
        shadowOf(from).receiveResult(pending, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.settle(50);
    }

    static void waitForRows(final ListView list, final int n) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least n rows, so a page longer than expected still ends the wait.
                return rows(list) >= n;
            }
        });
    }

    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter whose
        // count includes them. Unwrapping counts only the data rows, and a list with no adapter
        // yet counts as zero.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** The row view of item i, as the list would show it. */
    static View rowView(ListView list, int i) {
        // Unlike rows(), this assumes a wrapped adapter is already set, and the cast fails
        // otherwise; a null convertView asks for a new view rather than a recycled one.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    static PositionSearchBean row(ListView list, int i) {
        // Items are the PositionSearchBean objects the adapter holds, so tests compare positionId
        // directly.
        return (PositionSearchBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    @Test
    public void searchWithPlaceCategorySalaryAndKeywordOpensMatchingResults() {
        MainActivity main = openSearch("seeker");
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment_search")
                instanceof PartTimeSearchFragment);

        main.findViewById(R.id.rl_work_place).performClick();
        WorkPlaceSelectActivity place = picker(main, WorkPlaceSelectActivity.class);
        ListView provinces = (ListView) place.findViewById(R.id.list_work_place);
        // Province row 0 is chosen; the form then reads 甘肃省, so that must be the first province in
        // the list.
        provinces.performItemClick(null, 0, 0);
        place.findViewById(R.id.tv_setting_text).performClick();
        deliver(main, place);
        assertEquals("甘肃省", ((TextView) main.findViewById(R.id.tv_work_place)).getText().toString());

        main.findViewById(R.id.rl_job_categories).performClick();
        JobCategoryActivity category = picker(main, JobCategoryActivity.class);
        ListView bigOnes = (ListView) category.findViewById(R.id.checkinfo_list);
        ((CheckBox) bigOnes.getAdapter().getView(0, null, bigOnes).findViewById(R.id.chk_choose_pay)).setChecked(true);
        category.findViewById(R.id.tv_setting_text).performClick();
        deliver(main, category);
        assertEquals("计算机/互联网", ((TextView) main.findViewById(R.id.tv_job_categories)).getText().toString());

        main.findViewById(R.id.rl_salary).performClick();
        // Salary reuses the JobCategoryActivity screen, and its levels load later, so the test
        // waits for an adapter before clicking.
        final JobCategoryActivity salary = picker(main, JobCategoryActivity.class);
        final ListView levels = (ListView) salary.findViewById(R.id.checkinfo_list);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return levels.getAdapter() != null;
            }
        });
        // Level 3 maps to 6000-7999 on the form. One item click both picks and closes the screen,
        // since deliver() requires the picker to have finished and no confirm tap comes first.
        levels.performItemClick(null, 3, 3);
        deliver(main, salary);
        assertEquals("6000-7999", ((TextView) main.findViewById(R.id.tv_salary)).getText().toString());

        ((EditText) main.findViewById(R.id.et_search_job_name)).setText("工程师");
        main.findViewById(R.id.btn_search).performClick();
        TestSupport.waitForStart(main);
        SearchResultActivity results = TestSupport.follow(main, SearchResultActivity.class);
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.list_result_list)).getRefreshableView();
        // Here the list is read after a fixed settle instead of waitForRows.
        TestSupport.settle(500);
        // Place, category, salary and keyword together leave only position 3001.
        assertEquals(1, rows(list));
        assertEquals("3001", row(list, 0).positionId);
    }

    @Test
    public void categoryPickerWithoutChoiceAsksToChoose() {
        MainActivity main = openSearch("seeker");
        main.findViewById(R.id.rl_job_categories).performClick();
        JobCategoryActivity category = picker(main, JobCategoryActivity.class);
        // Confirming with nothing ticked shows 请选择, so this test does not call deliver().
        category.findViewById(R.id.tv_setting_text).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
    }
}
