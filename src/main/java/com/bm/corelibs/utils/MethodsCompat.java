/*
 * Returns the app-specific external cache folder from the framework; the result is null when
 * shared storage is unavailable.
 */
package com.bm.corelibs.utils;

import android.content.Context;

import java.io.File;

/**
 * Calls to framework methods that exist only from a given API level on.
 */
public class MethodsCompat {

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
