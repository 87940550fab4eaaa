/*
 * Reacts to connectivity broadcasts. When there is an active network and it reports available, it
 * calls the app's reSet. Otherwise it logs the disconnect and shows a toast.
 */
package com.bm.xbrc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;

/**
 * 网络状态广播接收器，监听网络连接状态，如断开链接会有toast提醒
 *
 */
public class NetWorkChangedReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null active network means no connection at all. A network that exists but reports
            // unavailable is treated the same, so both cases reach the toast.
            if (netInfo != null && netInfo.isAvailable()) {
                App.getInstance().reSet();
            } else {
                Log.i("appdebug", "networkType:网络断开   ");
                ToastMgr.show("网络链接断开");
            }
        }
    }
}
