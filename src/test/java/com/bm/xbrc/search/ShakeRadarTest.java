/*
 * Tests the two location-based entries of the search screen: shaking the phone and radar. Each is
 * started from the search tab and then built by hand with Robolectric, so the sensor or the
 * animation setting can be prepared first. SearchTest.locate supplies the device fix, and results
 * are checked against distances from Lanzhou computed with Baidu's DistanceUtil. The Before hook
 * lets MediaPlayer load any sound; the After hook turns real view animations off again and clears
 * the fix.
 */
package com.bm.xbrc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.RadarSearchActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.client.jobsearch.ShakeSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.Positions;

/** Shake search and radar search, both from the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRadarTest {

    /**
     * A fix in Shanghai; the first shake is made from here and is expected to find nothing.
     */
    static final BDLocation SHANGHAI = new BDLocation(31.2304, 121.4737, "上海市", "上海市");

    @Before
    public void soundPlays() {
        // Robolectric's shadow MediaPlayer rejects a data source it has no media info for, so
        // returning a default info for every source lets any sound the screens play load.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    @After
    public void noFix() {
        // Reset because the radar test turns the static setting on, and it would otherwise carry
        // over into later tests.
        ShadowView.setUseRealViewAnimations(false);
        SearchTest.locate(null);
    }

    /** Shakes the phone hard once, then lets the 2 s wait and the reply pass. */
    static void shake(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Readings of 25 and 20 on x and y plus gravity on z give a magnitude of about 33.5 m/s²,
        // roughly three times the 9.8 of a phone lying still.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 20f, 9.8f})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // idleFor moves the main looper's clock on by two seconds, running the delayed work posted
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.settle(500);
    }

    @Test
    public void shakeFindsAPositionNearbyAndWorksAgainAfterAFailure() {
        SearchTest.locate(SHANGHAI);
        MainActivity main = SearchTest.openSearch("seeker");
        main.findViewById(R.id.tv_shake).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShakeSearchActivity.class.getName(), started.getComponent().getClassName());
        // The phone's accelerometer, there before the screen starts listening.
        ActivityController<ShakeSearchActivity> screen = Robolectric.buildActivity(ShakeSearchActivity.class, started);
        // The sensor is added after build but before setup, which runs onCreate and onResume, so
        // it exists when the screen first looks for an accelerometer.
        shadowOf((SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeSearchActivity shakeScreen = screen.setup().get();

        // With the Shanghai fix nothing is found: the failure toast shows and the result panel
        // stays hidden.
        shake(shakeScreen);
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shakeScreen.findViewById(R.id.rl_shake_search).getVisibility());

        // Moving the fix to Lanzhou and shaking again on the same screen shows that a failed shake
        // does not stop later ones.
        SearchTest.locate(SearchTest.LANZHOU);
        shake(shakeScreen);
        assertEquals(View.VISIBLE, shakeScreen.findViewById(R.id.rl_shake_search).getVisibility());
        String name = ((TextView) shakeScreen.findViewById(R.id.tv_position_name)).getText().toString();
        assertTrue(((TextView) shakeScreen.findViewById(R.id.tv_position_distance)).getText().toString().endsWith(" KM"));

        // Tapping the result starts a detail screen with a positionId extra. That id is looked up
        // in the stub data to check the name shown and that the position lies within 10000 metres
        // of Lanzhou.
        shakeScreen.findViewById(R.id.rl_shake_search).performClick();
        Positions.Position found = ResultListTest.POSITIONS.position(
                shadowOf(shakeScreen).getNextStartedActivity().getStringExtra("positionId"));
        assertEquals(name, found.positionName);
        assertTrue(distance(found.latitude, found.longitude) <= 10000);
    }

    /**
     * Takes coordinates as the strings Positions stores and returns metres from the Lanzhou fix; a
     * null or unparsable string throws, so callers must skip positions without coordinates first.
     */
    static double distance(String latitude, String longitude) {
        return DistanceUtil.getDistance(new LatLng(SearchTest.LANZHOU.getLatitude(), SearchTest.LANZHOU.getLongitude()),
                new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
    }

    @Test
    public void radarShowsThePositionsWithinRangeOnTheMap() {
        SearchTest.locate(SearchTest.LANZHOU);
        MainActivity main = SearchTest.openSearch("seeker");
        main.findViewById(R.id.tv_radar).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RadarSearchActivity.class.getName(), started.getComponent().getClassName());
        // Started but never drawn: Robolectric would run the endless radar sweep forever.
        ShadowView.setUseRealViewAnimations(true);
        // Only create, start and resume are run, without the visible step that setup() adds, so
        // the window is never attached.
        RadarSearchActivity radar = Robolectric.buildActivity(RadarSearchActivity.class, started)
                .create().start().resume().get();
        TestSupport.settle(300);
        // The two-second idle lets the radar's delayed search run and start the results screen,
        // which follow() then picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SearchResultActivity results = TestSupport.follow(radar, SearchResultActivity.class);
        TestSupport.settle(100);
        BaiduMap map = ((MapView) results.findViewById(R.id.bmapView)).getMap();
        int near = 0;
        // Counts open positions (state "1") with coordinates within 5000 metres of Lanzhou; the
        // null check runs first, so distance() never parses a missing latitude. The cap of 10 is
        // one page: 12 such positions give 10 markers, and 3 give 3.
        for (Positions.Position p : ResultListTest.POSITIONS.positions) {
            near += "1".equals(p.state) && p.latitude != null && distance(p.latitude, p.longitude) <= 5000 ? 1 : 0;
        }
        assertEquals(Math.min(near, 10), map.getOverlays().size());
        for (Overlay o : map.getOverlays()) {
            LatLng at = ((Marker) o).getPosition();
            // Marker coordinates are turned back into strings so that the same distance helper
            // applies.
            assertTrue(distance(at.latitude + "", at.longitude + "") <= 5000);
        }

        // Switching to list mode must show as many rows as there were markers.
        results.findViewById(R.id.tv_setting_text).performClick();
        TestSupport.settle(500);
        assertEquals(Math.min(near, 10), SearchTest.rows(ResultListTest.list(results)));
    }
}
