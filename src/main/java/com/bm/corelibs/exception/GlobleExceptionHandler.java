/*
 * Installs one shared instance as the default uncaught-exception handler and remembers whichever
 * default was there before. On a crash it logs the thread name and stack trace. It then passes the
 * same thread and throwable to that earlier handler so it still runs; if there was none, it prints
 * the trace.
 */
package com.bm.corelibs.exception;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: logs the crash, then hands it on to the handler
 * that was installed before.
 */
public class GlobleExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "GlobleExceptionHandler";
    private static final GlobleExceptionHandler instance = new GlobleExceptionHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    private GlobleExceptionHandler() {
    }

    public static GlobleExceptionHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed makes init safe to repeat: a second call would otherwise
        // store this instance as its own previous handler and recurse on every crash.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
