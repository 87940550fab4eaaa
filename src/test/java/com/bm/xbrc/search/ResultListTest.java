/*
 * Drives the job-search results screen against the stub server's shared state. results() types a
 * keyword on the search screen, follows to the results activity and waits for a first row. The
 * tests then read rows through SearchTest's adapter helpers. Each test changes the shared
 * Positions data (deliveries, delivery counts), so it first resets what it depends on, because
 * STATE is one object that lives for the whole run. Edits made directly from the tests hold
 * STATE's monitor, as the other test classes do.
 */
package com.bm.xbrc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubserver.Positions;
import stubserver.State;

/** The results list: the server's filter, the sort tabs, paging, and applying from a row. */
@RunWith(RobolectricTestRunner.class)
public class ResultListTest {

    /**
     * One server state shared by every test class; ResultMapTest and ShakeRadarTest read positions
     * through these same fields.
     */
    static final State STATE = TestSupport.SERVER.state();
    static final Positions POSITIONS = STATE.part(Positions.class);

    /** Searches by keyword from the search screen and returns the results screen with its first page. */
    static SearchResultActivity results(MainActivity main, String keyword) {
        ((EditText) main.findViewById(R.id.et_search_job_name)).setText(keyword);
        main.findViewById(R.id.btn_search).performClick();
        TestSupport.waitForStart(main);
        SearchResultActivity results = TestSupport.follow(main, SearchResultActivity.class);
        // Waiting for at least one row means results() only returns once the first page is there,
        // so it suits only keywords that match at least one position.
        SearchTest.waitForRows(list(results), 1);
        TestSupport.settle(100);
        return results;
    }

    static ListView list(SearchResultActivity results) {
        // The pull-to-refresh widget wraps a plain ListView, and the rows live in that inner view.
        return ((PullToRefreshListView) results.findViewById(R.id.list_result_list)).getRefreshableView();
    }

    /** Taps the apply button of a row and lets isperfect and the delivery answer. */
    static void apply(ListView list, int row) {
        // Builds a fresh row view from the adapter instead of finding a laid-out child, so the
        // click does not depend on the list having drawn anything.
        SearchTest.rowView(list, row).findViewById(R.id.btn_apply_work).performClick();
        TestSupport.settle(600);
    }

    static void forgetDelivery(String userId, String positionId) {
        synchronized (STATE) {
            // Removing this user's delivery for the position lets the apply test see the
            // first-time success toast again instead of the already-applied one.
            POSITIONS.deliveries.remove(POSITIONS.delivery(userId, positionId));
        }
    }

    @Test
    public void salaryTabSortsAndApplyingRecordsTheDelivery() {
        // The later lookup with the same ids shows that 1003 is the user logged in as lisi;
        // clearing first keeps this test independent of ResultMapTest, which applies to the same
        // position.
        forgetDelivery("1003", "3004");
        SearchResultActivity results = results(SearchTest.openSearch("lisi"), "销售");
        ListView list = list(results);
        assertEquals(2, SearchTest.rows(list));
        // The keyword matches two positions, and 3005 comes first in the default order.
        assertEquals("3005", SearchTest.row(list, 0).positionId);

        // The first tap on the salary tab keeps 3005 on top and only the second brings 3004 up, so
        // both taps are needed before row 0 is 3004.
        results.findViewById(R.id.ll_tab_salary).performClick();
        TestSupport.settle(400);
        assertEquals("3005", SearchTest.row(list, 0).positionId);
        results.findViewById(R.id.ll_tab_salary).performClick();
        TestSupport.settle(400);
        assertEquals(2, SearchTest.rows(list));
        assertEquals("3004", SearchTest.row(list, 0).positionId);

        // The count is read before applying, so the assertion checks an increase of exactly one
        // rather than an absolute number that other tests could shift.
        int before = POSITIONS.position("3004").deliverCount;
        apply(list, 0);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(POSITIONS.delivery("1003", "3004"));
        assertEquals(before + 1, POSITIONS.position("3004").deliverCount);

        // A second apply on the same row must be refused with the already-applied toast; only the
        // toast is checked.
        apply(list, 0);
        assertEquals("您已申请过该职位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpLoadsTheNextPageWithoutRepeatsUntilTheLast() {
        // An empty keyword lists every open position, and the first page holds ten rows.
        SearchResultActivity results = results(SearchTest.openSearch("seeker"), "");
        ListView list = list(results);
        assertEquals(10, SearchTest.rows(list));
        SearchResultListFragment fragment = (SearchResultListFragment) results.getSupportFragmentManager()
                .findFragmentByTag("list");
        // Calls the fragment's pull-up handler directly with a null view instead of simulating a
        // drag.
        fragment.onPullUpToRefresh(null);
        TestSupport.settle(500);
        // Open positions are those whose state is "1". One more page must bring the rows to
        // exactly that count: with 14 open positions, page two adds 4. The seeded data must
        // therefore hold between ten and twenty open positions.
        int open = 0;
        for (Positions.Position p : POSITIONS.positions) {
            open += "1".equals(p.state) ? 1 : 0;
        }
        assertEquals(open, SearchTest.rows(list));
        // A set of ids as large as the row count shows the second page added new positions rather
        // than repeating any from the first.
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < open; i++) {
            ids.add(SearchTest.row(list, i).positionId);
        }
        assertEquals(open, ids.size());

        // A pull past the last page must show the last-page toast and leave the rows unchanged.
        fragment.onPullUpToRefresh(null);
        TestSupport.settle(500);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(open, SearchTest.rows(list));
    }

    @Test
    public void applyingWithoutCompleteResumeAsksForItAndRecordsNothing() {
        SearchResultActivity results = results(SearchTest.openSearch("seeker"), "测试");
        // Applying from the first row must open the complete-your-resume dialog instead of sending
        // anything; the null delivery for 1001 and 3002 confirms nothing was recorded.
        apply(list(results), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您没有完善个人简历，请先完善个人简历",
                ((TextView) dialog.findViewById(R.id.textv_content)).getText().toString());
        assertNull(POSITIONS.delivery("1001", "3002"));
    }
}
