/*
 * Creates one Volley RequestQueue and shares it through static accessors. getRequestQueue returns
 * null until init has run, and later init calls are ignored. BaseLogic calls init itself, with a
 * null cacheDir, when the queue is still missing.
 */
package com.bm.corelibs.http;

import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's single Volley request queue; its disk cache lives under external storage
 * (cacheDir) when that is writable, else in the app's own cache folder.
 */
public class RequestManager {

    private static RequestQueue requestQueue;

    private RequestManager() {
    }

    public static synchronized void init(Context context, String cacheDir) {
        if (requestQueue != null) {
            return;
        }
        File dir = null;
        // A null cacheDir or unmounted external storage skips straight to the internal cache
        // folder. So does an external folder that cannot be created.
        if (cacheDir != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), "volley");
        }
        requestQueue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
        // start launches Volley's cache and network dispatcher threads; without it, requests that
        // are added would never run.
        requestQueue.start();
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
