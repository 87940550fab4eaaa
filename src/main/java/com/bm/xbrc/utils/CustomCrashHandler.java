/*
 * Eager singleton whose only work is passing a Context to the corelibs handler's init; getInstance
 * always returns the one instance created when the class loads.
 */
package com.bm.xbrc.utils;

import android.content.Context;

import com.bm.corelibs.exception.GlobleExceptionHandler;

/**
 * App crash handler entry point; installs the corelibs GlobleExceptionHandler as the default
 * uncaught-exception handler.
 */
public class CustomCrashHandler {

    private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();

    private CustomCrashHandler() {
    }

    public static CustomCrashHandler getInstance() {
        return INSTANCE;
    }

    public void setCustomCrashHanler(Context context) {
        GlobleExceptionHandler.getInstance().init(context);
    }
}
