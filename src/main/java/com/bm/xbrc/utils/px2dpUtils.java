/*
 * Multiplies by the display density and rounds half up by adding 0.5 before truncating, e.g. 10 dp
 * at density 1.5 gives 15 px.
 */
package com.bm.xbrc.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the device's screen density.
 */
public class px2dpUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
