/*
 * Checks the app's response to connectivity broadcasts. When a connection is reported, region data
 * is reloaded from the stub server; when no network is active, a toast is shown and the loaded
 * regions are kept. hasProvince reads the province keys of the application's region map, and
 * connectivityChanged fires the system broadcast and then waits briefly for it to be handled.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bm.xbrc.App;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.bean.LocationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.State;

/** NetWorkChangedReceiver: a connection that comes back reloads the region data. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private static boolean hasProvince(String name) {
        // Provinces are the map's keys; a map that has not been loaded yet counts as no match.
        Map<LocationBean, List<LocationBean>> regions = App.getInstance().getCitys();
        if (regions != null) {
            for (LocationBean p : regions.keySet()) {
                if (name.equals(p.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void connectivityChanged() {
        // Sent through the application so any receiver registered for this action gets it, as on a
        // real network change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle(50);
    }

    @Test
    public void regionsAreLoadedAgainWhenConnectionComesBack() {
        TestSupport.loginAsSeeker("seeker", "123456");
        TestSupport.waitUntil(() -> hasProvince("甘肃省"));
        State st = TestSupport.SERVER.state();
        State.Location added = new State.Location();
        added.key = "650000";
        added.value = "新疆维吾尔自治区";
        // Parent key "0" places the new entry at the top level, so after a reload it should appear
        // among the provinces.
        added.parentKey = "0";
        added.sort = 9;
        // Server state is changed under the state object's own lock, as elsewhere in these tests.
        synchronized (st) {
            st.locations.add(added);
        }
        try {
            connectivityChanged();
            TestSupport.waitUntil(() -> hasProvince("新疆维吾尔自治区"));
            // The province that was loaded before the reload must still be there alongside the new
            // one.
            assertTrue(hasProvince("甘肃省"));
        } finally {
            synchronized (st) {
                st.locations.remove(added);
            }
        }
    }

    @Test
    public void lostConnectionIsToldAndRegionsKept() {
        TestSupport.loginAsSeeker("seeker", "123456");
        TestSupport.waitUntil(() -> hasProvince("甘肃省"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next broadcast reads as a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged();
        assertEquals("网络链接断开", ShadowToast.getTextOfLatestToast());
        assertTrue(hasProvince("甘肃省"));
    }
}
