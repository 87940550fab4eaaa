// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor.
package com.baidu.mapapi.map;

/**
 * An icon for the map, named by its drawable resource id.
 */
public final class BitmapDescriptor {

    final int resId;
    boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /**
     * Only sets a flag, and MapView then draws a red dot for markers that use this icon. The SDK's
     * recycle frees the bitmap.
     */
    public void recycle() {
        recycled = true;
    }
}
