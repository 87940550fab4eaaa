/*
 * Robolectric tests of the seeker's job-fair flow. They log in, open the fair list from the
 * navigation drawer, then walk into a fair's details, venue map, company and job tabs, a company's
 * positions, and interview booking. Expected values are read from the shared stub-server state
 * through STATE and FAIRS, locking STATE while reading or changing it. Fairs a test adds are
 * removed in a finally block so later tests see the original fairs.
 */
package com.bm.xbrc.fair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobfair.JobFairCompanyInfo;
import com.bm.xbrc.activity.client.jobfair.JobFairDetailActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.bean.PositionSearchBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Fairs;
import stubserver.State;

/** The job seeker's job fairs: list, details with the venue map, companies, positions, booking. */
@RunWith(RobolectricTestRunner.class)
public class JobFairTest {

    /**
     * Static, so every test in the class reads and changes the same server state that
     * TestSupport.SERVER answers from.
     */
    private static final State STATE = TestSupport.SERVER.state();
    private static final Fairs FAIRS = STATE.part(Fairs.class);

    /** From the app's start: logs in, taps the drawer row "招聘会" and waits for the fair list. */
    static ListView openFairList(MainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // performItemClick receives the row's view, position 4 and id 4. The short settle lets the
        // fragment transaction finish before the fragment is looked up by tag.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        TestSupport.settle(50);
        View page = main.getSupportFragmentManager().findFragmentByTag("fragment_job_fair").getView();
        // The ListView lives inside a PullToRefreshListView. Its adapter is set only after the
        // first load, hence the wait for a non-null adapter.
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.enterprisejobfair_list)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The fairs shown (without the pull-to-refresh header and footer). */
    static Adapter fairs(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Opens the fair of the list's first row (the soonest fair, 6001). */
    private static JobFairDetailActivity openFirstFair(String login) {
        MainActivity main = TestSupport.loginAsSeeker(login, "123456");
        ListView list = openFairList(main);
        // Child 1 is the first fair, because child 0 is the pull-to-refresh header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return TestSupport.follow(main, JobFairDetailActivity.class);
    }

    /**
     * Tabs are 0 details, 1 companies and 2 jobs. The wait requires at least one loaded row, so
     * the tab must have data.
     */
    private static ListView tabList(JobFairDetailActivity detail, int tab, int listId) {
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(tab);
        TestSupport.settle(50);
        final ListView list = (ListView) detail.findViewById(listId);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View v) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The finger
        // goes down at y 0, moves in 10 px steps to 600 and lifts there, a drag the test relies on
        // to trigger a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
        for (int y = 10; y <= 600; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void listShowsComingFairsWithCountsAndPullRefreshes() {
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        ListView list = openFairList(main);
        // the two coming fairs; the ended fair 6003 is not listed
        assertEquals(2, fairs(list).getCount());
        View row = fairs(list).getView(0, null, list);
        assertEquals("兰州市春季综合人才招聘会", text(row, R.id.jobfair_name));
        synchronized (STATE) {
            // The company and position counts come from FAIRS under the lock, so they match the
            // data the server answered with. The screen appends 家 and 个.
            assertEquals(FAIRS.companyIds("6001").size() + "家", text(row, R.id.jobfair_company));
            assertEquals(FAIRS.positions("6001", null).size() + "个", text(row, R.id.jobfair_number));
            // Nine fairs with ids 6100 to 6108 that start now and end far ahead. Together with the
            // two coming fairs this makes 11, so the check after the refresh passes only if more
            // than ten rows come back.
            for (int i = 0; i < 9; i++) { // more than the ten of a default page
                Fairs.Fair f = new Fairs.Fair();
                f.fairId = "610" + i;
                f.fairName = "新增招聘会";
                f.fairStartTime = State.now();
                f.fairEndTime = "9999-12-31 17:00:00";
                FAIRS.fairs.add(f);
            }
        }
        try {
            // The ListView's grandparent is the PullToRefreshListView that takes the touch events.
            PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
            pullDown(ptr);
            TestSupport.waitUntil(() -> fairs(list).getCount() == 11);
            // The new fairs start now, before the existing ones, so a new fair takes row 0.
            assertEquals("新增招聘会", text(fairs(list).getView(0, null, list), R.id.jobfair_name));
        } finally {
            synchronized (STATE) {
                // Runs even when the refresh check fails, so the added fairs never leak into other
                // tests.
                FAIRS.fairs.removeIf(f -> f.fairId.startsWith("610"));
            }
        }
    }

    @Test
    public void fairDetailsShowTheFairAndItsVenueOnTheMap() {
        JobFairDetailActivity detail = openFirstFair("seeker");
        TestSupport.waitUntil(() -> text(detail, R.id.jobfairinfo_holdtheme).contains("兰州市春季综合人才招聘会"));
        Fairs.Fair fair = FAIRS.fair("6001");
        // Only the date part of the start time, the text before the space, has to begin the shown
        // date.
        assertTrue(text(detail, R.id.jobfairinfo_holddata).startsWith(fair.fairStartTime.split(" ")[0]));
        assertEquals(fair.fairPlace, text(detail, R.id.jobfairinfo_holdaddress));

        // The map must put its first overlay, a Marker, on the venue and centre the map there.
        // Both are compared within 1e-6 degrees.
        detail.findViewById(R.id.jobfair_mark).performClick();
        SearchResultActivity map = TestSupport.follow(detail, SearchResultActivity.class);
        TestSupport.settle(100);
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        Overlay venue = mapView.getMap().getOverlays().get(0);
        assertEquals(Double.parseDouble(fair.latitude), ((Marker) venue).getPosition().latitude, 1e-6);
        assertEquals(Double.parseDouble(fair.longitude), ((Marker) venue).getPosition().longitude, 1e-6);
        assertEquals(Double.parseDouble(fair.latitude), mapView.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(Double.parseDouble(fair.longitude), mapView.getMap().getMapStatus().target.longitude, 1e-6);

        // a later map without results no longer carries the venue
        Intent empty = new Intent().putExtra("inType", 1).putExtra("list", new ArrayList<PositionSearchBean>());
        // A new SearchResultActivity with inType 1 and an empty list. Its map must have no
        // overlays, so the earlier venue marker does not carry over.
        SearchResultActivity later = Robolectric.buildActivity(SearchResultActivity.class, empty).setup().get();
        TestSupport.settle(100);
        assertEquals(0, ((MapView) later.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }

    @Test
    public void companiesAtTheFairAndOneCompanysPositions() {
        JobFairDetailActivity detail = openFirstFair("seeker");
        ListView companies = tabList(detail, 1, R.id.jobfaircompany_list);
        assertEquals(FAIRS.companyIds("6001").size(), companies.getAdapter().getCount());
        View row = companies.getAdapter().getView(0, null, companies);
        assertEquals("甘肃示例建设集团有限公司", text(row, R.id.jobfaircompany_companyname));
        // Booths are each followed by a space, hence the trailing space in "A101 A102 ".
        assertEquals("A101 A102 ", text(row, R.id.jobfaircompany_sit));

        companies.performItemClick(row, 0, 0);
        JobFairCompanyInfo info = TestSupport.follow(detail, JobFairCompanyInfo.class);
        ListView positions = (ListView) info.findViewById(R.id.jobfaircompany_info_list);
        TestSupport.waitUntil(() -> positions.getAdapter().getCount() == 3); // header + 2 positions of 7001
        assertEquals("A101 A102 ", text(info, R.id.jobfaircompany_sit));
        // Position 1 is the first position row, after the header.
        View first = positions.getAdapter().getView(1, null, positions);
        assertEquals("土木工程师", text(first, R.id.companyinfo_sale_manage));
        assertEquals("甘肃示例建设集团有限公司", text(first, R.id.companyinfo_company_name));
    }

    /** Taps "预约" on the jobs tab row and confirms; returns the toast that follows. */
    private static String book(ListView jobs, int position) {
        // Resetting the toast first makes the wait below see only the toast raised by this
        // booking.
        View row = jobs.getAdapter().getView(position, null, jobs);
        ShadowToast.reset();
        row.findViewById(R.id.companyinfo_bookingtheinterview).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // btn_dialog_confir is the confirm button of the booking dialog. A booking is sent only
        // after it is tapped.
        ask.findViewById(R.id.btn_dialog_confir).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void seekerWithCompleteResumeBooksAnInterviewOnce() {
        // lisi has a complete resume. Row 2 of the jobs tab is the 6203 position, 英语教师.
        JobFairDetailActivity detail = openFirstFair("lisi");
        ListView jobs = tabList(detail, 2, R.id.jobfairjob_list);
        assertEquals(FAIRS.positions("6001", null).size(), jobs.getAdapter().getCount());
        assertEquals("英语教师", text(jobs.getAdapter().getView(2, null, jobs), R.id.companyinfo_sale_manage));

        assertEquals("预约成功", book(jobs, 2));
        State.User lisi = STATE.findAccount("1", "lisi");
        synchronized (STATE) {
            assertNotNull(FAIRS.booking(lisi.userId, "6001", "6203"));
        }
        // A second booking of the same position is refused with a message instead of a second
        // success.
        assertEquals("您已预约过该职位", book(jobs, 2));
    }

    @Test
    public void seekerWithoutCompleteResumeIsAskedToCompleteIt() {
        // A freshly created seeker has no complete resume. Booking row 0 (6201) is refused, and
        // the server records no booking for it.
        State.User u = TestSupport.newSeeker();
        JobFairDetailActivity detail = openFirstFair(u.loginName);
        ListView jobs = tabList(detail, 2, R.id.jobfairjob_list);
        assertEquals("请完善简历", book(jobs, 0));
        synchronized (STATE) {
            assertEquals(null, FAIRS.booking(u.userId, "6001", "6201"));
        }
    }
}
