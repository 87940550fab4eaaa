// Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapNavigation.
package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * Navigation hands over to the Baidu Maps app, which is not installed here, so it always fails.
 */
public class BaiduMapNavigation {

    /**
     * Ignores both arguments and always throws, while the SDK launches the Baidu Maps app when it
     * is installed.
     */
    public static void openBaiduMapNavi(NaviParaOption para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed");
    }
}
