// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate.
package com.baidu.mapapi.map;

/**
 * A change of map status to apply.
 */
public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
