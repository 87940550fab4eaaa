/*
 * Shows a loading dialog titled with the message, or a fixed default when it is null, and
 * dismisses it through one static field.
 */
package com.bm.xbrc.utils;

import android.content.Context;

import com.bm.corelibs.views.LoadingDialog;

public class DialogUtils {
    protected static LoadingDialog loadingDialog;

    public static void showDialog(Context c, String msg) {
        // dismiss() reaches only the dialog created last.
        loadingDialog = new LoadingDialog(c);
        if (msg != null)
            loadingDialog.setTitle(msg);
        else
            loadingDialog.setTitle("加载数据中");
        loadingDialog.show();
    }

    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
