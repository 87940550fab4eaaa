/*
 * Robolectric tests for the seeker's job applications. Each test seeds deliveries with apply
 * times, opens the screen from its home tile and waits for an exact row count plus one trailing
 * load-more row. The tests then check the newest-first order, the salary sort chosen from a popup,
 * swipe delete against the stub server, paging, and which position and company a tapped row opens.
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.MyDeliveryActivity;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.bean.MyDeliveryBean;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Positions;
import stubserver.State;

/** My deliveries (MyDeliveryActivity): newest first, sorted, paged, swipe delete, open a position. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliveryTest {

    private static MyDeliveryActivity open(State.User u, final int rows) {
        MainActivity main = CentreHomeTest.home(u);
        main.findViewById(R.id.fl_my_delivery).performClick();
        final MyDeliveryActivity screen = TestSupport.follow(main, MyDeliveryActivity.class);
        // For example, three deliveries give an adapter count of 4. The extra last row is the one
        // the paging test clicks.
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() - 1 == rows);
        return screen;
    }

    private static SwipeMenuListView list(MyDeliveryActivity screen) {
        return (SwipeMenuListView) screen.findViewById(R.id.list_my_delivery);
    }

    /**
     * Index i maps straight to the i-th delivery, because the extra row comes after the data.
     */
    private static String positionAt(MyDeliveryActivity screen, int i) {
        return ((MyDeliveryBean) list(screen).getAdapter().getItem(i)).positionName;
    }

    @Test
    public void deliveriesShowNewestFirstSortBySalaryDeleteOnServerAndOpenThePosition() {
        State.User u = CentreFixtures.seeker(0);
        // Apply times 05-01 (3004), 05-03 (3001) and 05-02 (3006). Newest first puts 3001,
        // Android开发工程师, in row 0.
        CentreFixtures.deliver(u, "3004", "2024-05-01 09:00:00");
        Positions.Delivery newest = CentreFixtures.deliver(u, "3001", "2024-05-03 09:00:00");
        CentreFixtures.deliver(u, "3006", "2024-05-02 09:00:00");
        final MyDeliveryActivity screen = open(u, 3);
        assertEquals("Android开发工程师", positionAt(screen, 0));
        TextView state = (TextView) list(screen).getAdapter().getView(0, null, list(screen)).findViewById(R.id.tv_isCheck);
        assertEquals("未查看", state.getText().toString());

        // iv_share opens a popup window, and its tv_shake item selects the salary sort. The list
        // still holds three rows plus the extra one.
        screen.findViewById(R.id.iv_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_shake).performClick();
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() == 4);
        assertEquals("Java软件工程师", positionAt(screen, 0));
        assertEquals("Android开发工程师", positionAt(screen, 1));
        assertEquals("销售代表", positionAt(screen, 2));

        // After the sort, row 1 is the 3001 delivery, the newest, so that is the one the server
        // must drop.
        CentreFixtures.swipeDelete(list(screen), 1);
        TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list(screen).getAdapter().getCount() - 1);
        assertFalse(CentreFixtures.positions().deliveries.contains(newest));

        // Row 0 is now the 3006 delivery. The intent it starts carries that position's id and its
        // company id 2003.
        list(screen).performItemClick(null, 0, 0);
        OccupationalDetailsActivity details = TestSupport.follow(screen, OccupationalDetailsActivity.class);
        assertEquals("3006", details.getIntent().getStringExtra("positionId"));
        assertEquals("2003", details.getIntent().getStringExtra("companyId"));
    }

    @Test
    public void loadMoreAppendsTheNextPageThenSaysItWasTheLast() {
        State.User u = CentreFixtures.seeker(0);
        // Sixteen deliveries dated 05-10 to 05-25. The first page holds 15 and ends with 05-11, so
        // the load adds only 05-10 at index 15.
        for (int i = 10; i < 26; i++) {
            CentreFixtures.deliver(u, "3002", "2024-05-" + i + " 09:00:00");
        }
        final MyDeliveryActivity screen = open(u, 15);
        // The adapter is kept, so the later counts and items come from the same object the screen
        // appends to.
        ListAdapter adapter = list(screen).getAdapter();
        ((HeaderViewListAdapter) adapter).getView(15, null, list(screen)).performClick();
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() - 1 == 16);
        assertEquals("2024-05-10 09:00:00", ((MyDeliveryBean) adapter.getItem(15)).applyTime);
        ((HeaderViewListAdapter) adapter).getView(16, null, list(screen)).performClick();
        // The second tap finds no further page. It only shows the last-page toast and leaves the
        // count at 16.
        TestSupport.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, adapter.getCount() - 1);
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheRow() {
        State.User u = CentreFixtures.seeker(0);
        Positions.Delivery d = CentreFixtures.deliver(u, "3001", "2024-05-03 09:00:00");
        final MyDeliveryActivity screen = open(u, 1);
        // Removes the delivery from server state under the lock on CentreFixtures.ST, leaving the
        // row on screen. The delete then names a delivery the server no longer has, so it answers
        // with failure and the row must stay.
        synchronized (CentreFixtures.ST) {
            CentreFixtures.positions().deliveries.remove(d);
        }
        CentreFixtures.swipeDelete(list(screen), 0);
        TestSupport.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list(screen).getAdapter().getCount() - 1 == 1);
    }
}
