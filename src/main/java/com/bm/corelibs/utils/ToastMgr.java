/*
 * init must run first: it stores the application context and a handler on the main looper. Until
 * then show returns without doing anything, because the context is still null.
 */
package com.bm.corelibs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts with the application context; may be called from any thread (other threads post
 * to the main looper).
 */
public class ToastMgr {

    private static Context context;
    private static Handler handler;

    public static void init(Context appContext) {
        // Falls back to the given context when it has no application context. Keeping the
        // application context stops an activity from being held in a static field.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(final String msg, final int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
