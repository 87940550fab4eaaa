/*
 * Opens the news lists from the main drawer, as a job seeker or as a company, and checks paging,
 * refresh, filtering by type, the unread-message badge, and opening and sharing an article.
 * Helpers find the one visible HotNewsFragment and read its PullToRefreshListView. That list's
 * adapter holds a refresh header at position 0 and a loading footer, so row and count correct for
 * both. Tests add news and messages to the shared server state under its monitor and record them
 * in added; the After method removes them and turns sharing off again. pull fakes a finger drag
 * with raw touch events after forcing a layout, because the gesture needs real sizes.
 */
package com.bm.xbrc.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.hotnews.HotNewsDetails;
import com.bm.xbrc.activity.client.hotnews.HotNewsFragment;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.bean.HotNewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.State;

/** The news lists of the drawer (hot news, career guide, company hot news, HR club) and an article. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsTest {

    private static final State STATE = TestSupport.SERVER.state();
    /**
     * Every news item or message a test inserts, so removeAddedData can take out exactly those
     * again; removeAll matches them by equals.
     */
    private final List<Object> added = new ArrayList<Object>();

    @After
    public void removeAddedData() {
        synchronized (STATE) {
            STATE.news.removeAll(added);
            STATE.messages.removeAll(added);
        }
        // Sharing is switched back off, so a test that allowed it cannot make another test's share
        // succeed.
        OnekeyShare.setTestShareAllowed(false);
    }

    private static MainActivity openRow(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // The row's view is built from the adapter and passed with the row index as both position
        // and id. Drawer indexes depend on the role: row 5 opens hot news for a seeker, while row
        // 6 opens it for a company.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Lets the fragment switch finish before callers look for the shown list.
        TestSupport.settle(300);
        return main;
    }

    private static String title(Activity a) {
        return ((TextView) bar(a).findViewById(R.id.tv_top_title)).getText().toString();
    }

    /** The shown list's own navigation bar (other screens' bars stay in the view tree). */
    private static View bar(Activity a) {
        return shown(a).findViewById(R.id.navbar_hot_news);
    }

    private static View shown(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof HotNewsFragment && f.isVisible()) {
                return f.getView();
            }
        }
        // Fails at once when no news list is visible, for example when the drawer row opened some
        // other screen.
        throw new AssertionError("no news list shown");
    }

    /** The list's rows (HotNewsAdapter), without the pull-to-refresh header. */
    private static ListView rows(Activity a) {
        return ((PullToRefreshListView) shown(a).findViewById(R.id.list_hot_news)).getRefreshableView();
    }

    private static HotNewsBean row(Activity a, int i) {
        // Adapter position 0 is the pull-to-refresh header, so article i sits at i + 1.
        return (HotNewsBean) ((PullToRefreshListView) shown(a).findViewById(R.id.list_hot_news))
                .getRefreshableView().getAdapter().getItem(i + 1);
    }

    private static int count(Activity a) {
        ListView list = rows(a);
        // Counts only articles: 15 articles plus one header and one footer give an adapter count
        // of 17, which yields 15.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger drag on the list: down from its top (refresh) or up at its end (load more). */
    private static void pull(Activity a, boolean up) {
        PullToRefreshListView ptr = (PullToRefreshListView) shown(a).findViewById(R.id.list_hot_news);
        // Scrolls to the end (the last row before the loading footer) or to the top first.
        rows(a).setSelection(up ? rows(a).getAdapter().getCount() - 2 : 0);
        View root = a.getWindow().getDecorView();
        // A measure and layout pass at the window's current size applies the selection and gives
        // the list real dimensions before coordinates are taken from it.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        float x = ptr.getWidth() / 2f;
        // The drag starts 10 px inside the list's edge: from the bottom when pulling up, from the
        // top when pulling down.
        float from = up ? ptr.getHeight() - 10 : 10;
        // Each of the 15 moves covers a twentieth of the height, three quarters in all; at a
        // height of 800 the step is 40 and an up-drag runs from 790 to 190.
        float step = (up ? -1 : 1) * ptr.getHeight() / 20f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 15; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, from + step * 15, 0));
        // Gives the release, and the load it triggers, time to start before callers wait on the
        // result.
        TestSupport.settle(500);
    }

    private State.News addNews(String typeKey, String title) {
        synchronized (STATE) {
            State.News n = new State.News();
            // A fresh id for each item keeps these records apart from seeded news and from earlier
            // tests.
            n.informationId = STATE.newId();
            n.typeKey = typeKey;
            n.title = title;
            n.newsFrom = "本站";
            n.createTime = "2015-06-02 08:00:00";
            n.newsAbstract = title;
            n.newsContent = "<p>" + title + "</p>";
            n.readcount = "0";
            STATE.news.add(n);
            added.add(n);
            return n;
        }
    }

    @Test
    public void hotNewsPagesByFifteenLoadsMoreAndRefreshes() {
        for (int i = 1; i <= 17; i++) {
            addNews("NEWS04", "热点" + i);
        }
        final MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 5);
        TestSupport.waitUntil(() -> count(main) == 15);
        assertEquals("热点资讯", title(main));
        // The first row is not one of the 17 added, so those follow the articles the server
        // already had.
        assertEquals("本市春季招聘会即将举行", row(main, 0).title);

        pull(main, true);
        // Loading more brings the rest, 20 in all for this type, so the last added article ends at
        // row 19.
        TestSupport.waitUntil(() -> count(main) == 20);
        assertEquals("热点17", row(main, 19).title);
        pull(main, true);
        // No third page exists, so the list shows the last-page toast and keeps its 20 rows.
        TestSupport.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, count(main));

        // A newer article comes first; pulling down loads the first page again.
        synchronized (STATE) {
            // addNews has already appended the item. Inserting it again at index 0 and dropping
            // the last element leaves it only at the front: [a, b, n] becomes [n, a, b, n], then
            // [n, a, b].
            STATE.news.add(0, addNews("NEWS04", "刚刚发布"));
            STATE.news.remove(STATE.news.size() - 1);
        }
        // The pull-down refresh reloads the first page, so the count falls back from 20 to 15.
        pull(main, false);
        TestSupport.waitUntil(() -> count(main) == 15);
        assertEquals("刚刚发布", row(main, 0).title);
    }

    @Test
    public void careerGuideShowsOnlyGuideNews() {
        MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 6);
        TestSupport.waitUntil(() -> count(main) == 2);
        assertEquals("职场指南", title(main));
        synchronized (STATE) {
            for (State.News n : STATE.news) {
                // Matches the first row to its server record by id, to check that this list shows
                // only the career-guide type.
                if (n.informationId.equals(row(main, 0).informationId)) {
                    assertEquals("NEWS01", n.typeKey);
                }
            }
        }
    }

    @Test
    public void companyRowsShowHotNewsAndHrClub() {
        MainActivity main = openRow(TestSupport.loginAsCompany("acme", "123456"), 6);
        TestSupport.waitUntil(() -> count(main) == 3);
        assertEquals("热点资讯", title(main));
        // openRow returns the same activity, so hr is main after switching to the next drawer row.
        final MainActivity hr = openRow(main, 7);
        TestSupport.waitUntil(() -> "HR Club".equals(title(hr)) && count(hr) == 2);
    }

    @Test
    public void unreadBadgeShowsTheCountAndOpensTheMessageCentre() {
        synchronized (STATE) {
            for (String id : new String[]{"m-news-1", "m-news-2"}) {
                State.Message m = new State.Message();
                m.messageId = id;
                // The messages belong to the seeker account of kind "1", so they show on its
                // badge.
                m.userId = STATE.findAccount("1", "seeker").userId;
                m.title = id;
                m.isRead = "0";
                STATE.messages.add(m);
                added.add(m);
            }
        }
        final MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 5);
        final TextView badge = (TextView) bar(main).findViewById(R.id.tv_msg_note);
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The expected number is counted over the whole state, so unread messages seeded elsewhere
        // count too; any isRead other than "1" counts as unread.
        int unread = 0;
        synchronized (STATE) {
            for (State.Message m : STATE.messages) {
                if (m.userId.equals(STATE.findAccount("1", "seeker").userId) && !"1".equals(m.isRead)) {
                    unread++;
                }
            }
        }
        assertEquals(String.valueOf(unread), badge.getText().toString());

        assertEquals(View.VISIBLE, bar(main).findViewById(R.id.fl_message).getVisibility());
        bar(main).findViewById(R.id.fl_message).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCentre.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void articleOpensFromTheListAndIsShared() {
        final MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 5);
        TestSupport.waitUntil(() -> count(main) >= 1);
        String before = row(main, 0).readcount;
        // Position 1 is the first article, because position 0 is the header.
        rows(main).performItemClick(null, 1, 1);
        final HotNewsDetails details = TestSupport.follow(main, HotNewsDetails.class);
        final TextView content = (TextView) details.findViewById(R.id.tv_content);
        TestSupport.waitUntil(() -> content.getText().length() > 0);
        assertEquals("三百余家企业将参加本次春季招聘会，提供岗位五千余个。", content.getText().toString().trim());
        // Opening the article raises its read count by one over the value the list showed.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1),
                ((TextView) details.findViewById(R.id.tv_browser_times)).getText().toString());

        // The share service shares nothing by itself.
        details.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        TestSupport.settle(200);
        // With sharing still disallowed, the success toast must not appear even after a short
        // settle.
        assertNotEquals("分享成功", ShadowToast.getTextOfLatestToast());

        OnekeyShare.setTestShareAllowed(true);
        details.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

}
