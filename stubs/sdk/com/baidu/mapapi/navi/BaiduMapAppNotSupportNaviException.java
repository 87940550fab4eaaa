// Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

/**
 * Thrown when no Baidu Maps app that can navigate is installed.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
