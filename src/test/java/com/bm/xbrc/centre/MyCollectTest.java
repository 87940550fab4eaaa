/*
 * Robolectric tests for the seeker's collected positions. The class fixes the device location so
 * that the route screen can show a distance. Each test seeds collections, opens the screen from
 * the home tile and waits for an exact row count. rows() unwraps the pull-to-refresh list's
 * HeaderViewListAdapter, so counts and item indexes cover only the collections. Cancelling happens
 * through the stub server, which the tests check through CentreFixtures.positions().
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.MyCollectActivity;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.activity.client.jobsearch.RoutePlanActivity;
import com.bm.xbrc.bean.MyCollectPositionBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Positions;
import stubserver.State;

/** My collections (MyCollectActivity): paged by pulling up, cancel on the server, route to the place. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    @BeforeClass
    public static void locate() {
        // BDLocation takes latitude, longitude, province and city. It is set once before the class
        // and cleared afterwards, so the location does not carry over into later test classes.
        LocationClient.setTestLocation(new BDLocation(36.05, 103.82, "甘肃省", "兰州市"));
    }

    @AfterClass
    public static void unlocate() {
        LocationClient.setTestLocation(null);
    }

    private static MyCollectActivity open(State.User u, final int rows) {
        MainActivity main = CentreHomeTest.home(u);
        main.findViewById(R.id.fl_my_collect).performClick();
        final MyCollectActivity screen = TestSupport.follow(main, MyCollectActivity.class);
        TestSupport.waitUntil(() -> rows(screen).getCount() == rows);
        return screen;
    }

    private static PullToRefreshListView ptr(MyCollectActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.list_my_collect);
    }

    private static ListAdapter rows(MyCollectActivity screen) {
        // The wrapped adapter excludes the pull-to-refresh header and footer. For example, two
        // collections give a count of 2 here.
        return ((HeaderViewListAdapter) ptr(screen).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void pullingUpAddsThePageAfterTheFirst() {
        State.User u = CentreFixtures.seeker(0);
        // Twelve collections: the first two are on 3004 and the other ten on 3001. The first page
        // shows ten rows, and pulling up must add the remaining two.
        for (int i = 0; i < 12; i++) {
            CentreFixtures.collect(u, i < 2 ? "3004" : "3001");
        }
        final MyCollectActivity screen = open(u, 10);
        CentreFixtures.pullUp(ptr(screen));
        TestSupport.waitUntil(() -> rows(screen).getCount() == 12);
        // Row 0 is the most recent collection (3001). Row 11 is one of the two earliest, the 3004
        // position named 销售代表.
        assertEquals("3001", ((MyCollectPositionBean) rows(screen).getItem(0)).positionId);
        assertEquals("销售代表", ((MyCollectPositionBean) rows(screen).getItem(11)).positionName);
    }

    @Test
    public void cancelRemovesOnTheServerAndRowsOpenThePositionAndTheRoute() {
        State.User u = CentreFixtures.seeker(0);
        Positions.Collection kept = CentreFixtures.collect(u, "3004");
        Positions.Collection cancelled = CentreFixtures.collect(u, "3001");
        final MyCollectActivity screen = open(u, 2);
        ListView lv = ptr(screen).getRefreshableView();
        // Row 0 is the newer collection (3001), so cancelling it leaves only 3004, both on screen
        // and on the server.
        rows(screen).getView(0, null, lv).findViewById(R.id.iv_company_collect).performClick();
        TestSupport.waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(screen).getCount());
        assertFalse(CentreFixtures.positions().collections.contains(cancelled));
        assertTrue(CentreFixtures.positions().collections.contains(kept));

        // List view position 1 is the first data row, because position 0 is the pull-to-refresh
        // header.
        lv.performItemClick(null, 1, 0);
        OccupationalDetailsActivity details = TestSupport.follow(screen, OccupationalDetailsActivity.class);
        assertEquals("3004", details.getIntent().getStringExtra("positionId"));

        // Tapping the address opens the route screen with the position's coordinates as
        // four-decimal strings. The distance text is computed from the location fixed in locate().
        rows(screen).getView(0, null, lv).findViewById(R.id.tv_company_address).performClick();
        RoutePlanActivity route = TestSupport.follow(screen, RoutePlanActivity.class);
        assertEquals("36.0700", route.getIntent().getStringExtra("latitude"));
        assertEquals("103.8100", route.getIntent().getStringExtra("longitude"));
        String distance = ((TextView) route.findViewById(R.id.tv_show_address)).getText().toString();
        assertTrue(distance, distance.startsWith("距离目的地约"));
    }

    @Test
    public void twoRowsCancelledBeforeTheFirstAnswerAreBothRemoved() {
        State.User u = CentreFixtures.seeker(0);
        Positions.Collection a = CentreFixtures.collect(u, "3004");
        Positions.Collection b = CentreFixtures.collect(u, "3001");
        final MyCollectActivity screen = open(u, 2);
        ListView lv = ptr(screen).getRefreshableView();
        View first = rows(screen).getView(0, null, lv);
        View second = rows(screen).getView(1, null, lv);
        first.findViewById(R.id.iv_company_collect).performClick();
        second.findViewById(R.id.iv_company_collect).performClick();
        TestSupport.waitUntil(() -> rows(screen).getCount() == 0);
        assertFalse(CentreFixtures.positions().collections.contains(a) || CentreFixtures.positions().collections.contains(b));
    }
}
