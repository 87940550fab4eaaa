/*
 * Checks the map mode of the search results screen. After switching from the list, each result
 * with coordinates should become one marker overlay on the Baidu map, and a marker's info-window
 * popup offers collect, apply and navigate. The tests reuse ResultListTest's search helper and
 * shared Positions data, and undo the collection, delivery or position they depend on. The After
 * hook clears any location fix so later classes start without one.
 */
package com.bm.xbrc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.recruit.PublishedPositionsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The results on the map: a marker per result and the popup's apply, collect and navigate. */
@RunWith(RobolectricTestRunner.class)
public class ResultMapTest {

    @After
    public void noFix() {
        SearchTest.locate(null);
    }

    /** Taps marker i and returns the popup it shows. */
    static View popup(BaiduMap map, int i) {
        // Index i is a position in getOverlays(), so the tests rely on the order in which the
        // screen added its markers.
        map.performMarkerClick((Marker) map.getOverlays().get(i));
        return map.getShownInfoWindow().getView();
    }

    @Test
    public void markersPerResultAndPopupAppliesCollectsAndNavigates() {
        // Both the delivery and the collection of user 1003 on 3004 are removed first, so collect
        // and apply below get their first-time toasts even after ResultListTest has applied.
        ResultListTest.forgetDelivery("1003", "3004");
        synchronized (ResultListTest.STATE) {
            ResultListTest.POSITIONS.collections.remove(ResultListTest.POSITIONS.collection("1003", "3004"));
        }
        // The fix is set before the search starts; the After hook removes it again.
        SearchTest.locate(SearchTest.LANZHOU);
        SearchResultActivity results = ResultListTest.results(SearchTest.openSearch("lisi"), "销售");
        // The same title button switches modes, and its text changing to 列表模式 shows the map is now
        // on screen.
        results.findViewById(R.id.tv_setting_text).performClick();
        TestSupport.settle(100);
        assertEquals("列表模式", ((TextView) results.findViewById(R.id.tv_setting_text)).getText().toString());
        BaiduMap map = ((MapView) results.findViewById(R.id.bmapView)).getMap();
        // Two matching results give two markers.
        assertEquals(2, map.getOverlays().size());

        // Marker 1 is the 销售代表 position, whose collection and delivery were cleared above, as the
        // lookups for 3004 confirm.
        View popup = popup(map, 1);
        assertEquals("销售代表", ((TextView) popup.findViewById(R.id.tv_positionName)).getText().toString());
        popup.findViewById(R.id.btn_collect_resume).performClick();
        TestSupport.settle(400);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(ResultListTest.POSITIONS.collection("1003", "3004"));

        // Each action clicks the marker again to get its popup anew instead of reusing the first
        // view.
        popup(map, 1).findViewById(R.id.btn_submit_resume).performClick();
        TestSupport.settle(400);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(ResultListTest.POSITIONS.delivery("1003", "3004"));

        // Collecting the same position again is refused with the already-collected toast.
        popup(map, 1).findViewById(R.id.btn_collect_resume).performClick();
        TestSupport.settle(400);
        assertEquals("您已收藏过该职位", ShadowToast.getTextOfLatestToast());

        // Navigation from the other marker is expected to fail here, shown by the 导航失败 toast,
        // which is read right after the click with no settle.
        popup(map, 0).findViewById(R.id.btn_navi).performClick();
        assertEquals("导航失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultWithoutCoordinatesGetsNoMarkerAndTheOthersKeepTheirPopups() {
        // addPosition publishes one more matching position, so the list grows to three while the
        // map should still show two markers.
        String unplaced = PublishedPositionsTest.addPosition("销售助理"); // acme has no coordinates
        try {
            SearchResultActivity results = ResultListTest.results(SearchTest.openSearch("lisi"), "销售");
            assertEquals(3, SearchTest.rows(ResultListTest.list(results)));
            results.findViewById(R.id.tv_setting_text).performClick();
            TestSupport.settle(100);
            BaiduMap map = ((MapView) results.findViewById(R.id.bmapView)).getMap();
            assertEquals(2, map.getOverlays().size());
            // Marker 1 still opens the 销售代表 popup, so skipping the unplaced result does not shift
            // the popups of the others.
            assertEquals("销售代表", ((TextView) popup(map, 1).findViewById(R.id.tv_positionName)).getText().toString());
        } finally {
            // Removing the added position in finally keeps two matches for the other tests, even
            // when an assertion above fails.
            synchronized (ResultListTest.STATE) {
                ResultListTest.POSITIONS.positions.remove(ResultListTest.POSITIONS.position(unplaced));
            }
        }
    }
}
