// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory.
package com.baidu.mapapi.map;

/**
 * Makes map icons; the drawable itself is loaded by the MapView that draws it.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
