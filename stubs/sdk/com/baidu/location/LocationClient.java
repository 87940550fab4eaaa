// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (no location device here).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a fix only when a test has set one with setTestLocation: start() posts that fix to the
 * registered listeners on the main thread, and delivers nothing while none is set.
 */
public class LocationClient {

    private static BDLocation testLocation;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    /** Test hook: the fix every client delivers from its next start(); null means no fix. */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        // Ignored in this stub, so scan interval, coordinate type and other options have no
        // effect, unlike in the Baidu SDK.
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation fix = testLocation;
        if (fix == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
