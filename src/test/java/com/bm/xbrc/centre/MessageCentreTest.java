/*
 * Robolectric tests for the personal message centre. Each test seeds messages for a new seeker
 * through CentreFixtures, opens the home screen and taps its message tile. The helpers then wait
 * for the list to hold an exact number of rows before checking order, read marks, the unread
 * badge, swipe delete and paging. Every count subtracts one because the adapter holds one extra
 * row after the last message, which the paging test clicks to load more.
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.activity.enterprise.message.BuySuccessActivity;
import com.bm.xbrc.bean.MessageBean;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Message centre (personal): newest first, paged, opening marks read on the server, swipe delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Waits on the list's own count, so rows must be exactly what the first load yields. For
     * example, three messages give an adapter count of 4, and 4 - 1 == 3.
     */
    private static MessageCentre open(MainActivity main, final int rows) {
        main.findViewById(R.id.fl_message).performClick();
        final MessageCentre screen = TestSupport.follow(main, MessageCentre.class);
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() - 1 == rows);
        return screen;
    }

    private static SwipeMenuListView list(MessageCentre screen) {
        return (SwipeMenuListView) screen.findViewById(R.id.list_message);
    }

    /**
     * The unread count is the tv_msg_note text inside the part-time centre tab of the navigation
     * bar.
     */
    private static TextView badge(MainActivity main) {
        return (TextView) main.findViewById(R.id.navbar_parttime_centre).findViewById(R.id.tv_msg_note);
    }

    @Test
    public void openingAMessageMarksItReadAndTheBadgeDropsThenSwipeDeletes() {
        State.User u = CentreFixtures.seeker(0);
        // Two messages are unread ("0") and one is read ("1"), so the badge must first read "2".
        State.Message older = CentreFixtures.message(u, "旧消息", "2024-01-01 09:00:00", "0");
        State.Message newest = CentreFixtures.message(u, "面试提醒", "2024-01-03 09:00:00", "0");
        CentreFixtures.message(u, "已读消息", "2024-01-02 09:00:00", "1");
        final MainActivity main = CentreHomeTest.home(u);
        TestSupport.waitUntil(() -> "2".equals(badge(main).getText().toString()));

        MessageCentre screen = open(main, 3);
        ListAdapter rows = list(screen).getAdapter();
        // The list is ordered newest first, so row 0 is the 01-03 message and row 1 is the read
        // 01-02 one, which shows no unread marker.
        assertEquals("面试提醒", ((MessageBean) rows.getItem(0)).title);
        assertEquals(View.GONE, rows.getView(1, null, list(screen)).findViewById(R.id.iv_is_read).getVisibility());
        list(screen).performItemClick(null, 0, 0);
        final BuySuccessActivity detail = TestSupport.follow(screen, BuySuccessActivity.class);
        TestSupport.waitUntil(() -> "面试提醒".equals(CentreHomeTest.text(detail, R.id.tv_title)));
        assertEquals("面试提醒", CentreHomeTest.text(detail, R.id.tv_message).trim());
        // Opening the message changed the server's copy of newest. Row 0 of the same adapter now
        // renders without its unread marker.
        assertEquals("1", newest.isRead);
        assertEquals(View.GONE, rows.getView(0, null, list(screen)).findViewById(R.id.iv_is_read).getVisibility());

        InterviewTest.backTo(main);
        // Only the 01-01 message is still unread, so the badge drops to "1" after returning home.
        TestSupport.waitUntil(() -> "1".equals(badge(main).getText().toString()));

        // Row 2 is the oldest message, so deleting it must also drop it from the server's message
        // list.
        CentreFixtures.swipeDelete(list(screen), 2);
        TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows.getCount() - 1);
        assertFalse(CentreFixtures.ST.messages.contains(older));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilNoneIsLeft() {
        State.User u = CentreFixtures.seeker(0);
        // Sixteen read messages dated 01-10 to 01-25. The first page shows 15 of them (01-25 down
        // to 01-11), and the footer sits at position 15.
        for (int i = 10; i < 26; i++) {
            CentreFixtures.message(u, "消息" + i, "2024-01-" + i + " 09:00:00", "1");
        }
        final MessageCentre screen = open(CentreHomeTest.home(u), 15);
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list(screen).getAdapter();
        rows.getView(15, null, list(screen)).performClick();
        TestSupport.waitUntil(() -> rows.getCount() - 1 == 16);
        assertEquals("消息10", ((MessageBean) rows.getItem(15)).title);
        // The footer has moved to position 16. With nothing left, a second tap only shows "暂无数据"
        // and adds no row.
        rows.getView(16, null, list(screen)).performClick();
        TestSupport.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, rows.getCount() - 1);
    }
}
