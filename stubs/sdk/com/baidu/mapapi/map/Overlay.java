// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay.
package com.baidu.mapapi.map;

/**
 * Something drawn on a BaiduMap.
 */
public abstract class Overlay {

    int zIndex;
}
