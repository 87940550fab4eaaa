// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener.
package com.baidu.location;

/**
 * Receives location fixes from a LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
