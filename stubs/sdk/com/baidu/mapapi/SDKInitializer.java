// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (no native map engine here).
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context the map stand-ins were initialised with.
 */
public class SDKInitializer {

    private static Context appContext;

    /**
     * Only stores a context here, unlike the SDK, whose initialize also loads its map engine and
     * starts key verification.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return appContext;
    }
}
