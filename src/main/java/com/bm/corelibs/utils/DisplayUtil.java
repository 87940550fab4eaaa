/*
 * Converts pixels to dip by dividing by the display density and rounding: 45 px at density 2.0
 * gives (int)(22.5 + 0.5) = 23.
 */
package com.bm.corelibs.utils;

import android.content.Context;

/**
 * Pixel/dip conversion.
 */
public class DisplayUtil {

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
