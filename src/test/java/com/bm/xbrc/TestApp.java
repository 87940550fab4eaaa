/*
 * Stands in for the app's application class under Robolectric, so that each test's app talks to
 * the replacement server and starts from empty static state. onCreate first points the JVM proxy
 * and the default HTTPS socket factory at TestSupport.SERVER. It then clears the statics an
 * earlier test's app left behind, and only after that runs App's own start.
 */
package com.bm.xbrc;

import com.android.volley.RequestQueue;
import com.bm.corelibs.http.RequestManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Robolectric picks this up in place of App (Test + the manifest's application class): it makes sure
 * the replacement server is up and is the JVM's proxy before App.onCreate sends its first requests.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Each Robolectric sandbox (e.g. a @GraphicsMode(NATIVE) class) loads its own TestSupport and
        // server, while the proxy settings are the JVM's: point them at this test's server.
        StubServer.useAsProxy(TestSupport.SERVER);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(TestSupport.SERVER.clientSocketFactory());
        // A test is a fresh process: drop the preference holders and the request queue (its threads,
        // its cache folder) that a former test's app left behind.
        try {
            // Nulling these static fields makes SharedPreferencesHelper create new holders over
            // this test's preferences instead of reusing old ones.
            for (String name : new String[]{"instance", "spf", "companysp"}) {
                Field f = SharedPreferencesHelper.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field queue = RequestManager.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            // The old queue is stopped before the reference is dropped, which ends its worker
            // threads. Dropping the reference alone would leave those threads running.
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
                queue.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // If a field is renamed or missing, the test fails here instead of quietly keeping the
            // old state.
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
