// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker overlay at one position with one icon.
 */
public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }
}
