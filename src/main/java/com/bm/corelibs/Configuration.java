/*
 * Holds two static flags, both off by default. BaseLogic reads isShowNetworkParams before each
 * send and isShowNetworkJson when each response is parsed, so a change takes effect from the next
 * request.
 */
package com.bm.corelibs;

/**
 * Global debug switches of the helper library: whether BaseLogic logs request params and raw JSON.
 */
public class Configuration {

    private static boolean showNetworkJson = false;
    private static boolean showNetworkParams = false;

    public static void setShowNetworkJson(boolean show) {
        showNetworkJson = show;
    }

    public static void setShowNetworkParams(boolean show) {
        showNetworkParams = show;
    }

    public static boolean isShowNetworkJson() {
        return showNetworkJson;
    }

    public static boolean isShowNetworkParams() {
        return showNetworkParams;
    }
}
