/*
 * Gives every screen a shared lifecycle: onCreate creates the loading dialog and pushes the
 * activity onto the AppManager stack, and onDestroy closes a still-visible dialog and pops the
 * activity again, so the stack only holds activities that have not been destroyed.
 */
package com.bm.xbrc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.bm.corelibs.AppManager;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.LoadingDialog;

/**
 * Base of the app's screens: a loading dialog, a main-thread Handler, a toast helper and
 * registration in the AppManager activity stack. Subclasses set their content view and call
 * findViews/init/addListeners themselves (some before super.onCreate), so onCreate does neither.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected LoadingDialog loadingDialog;

    /**
     * Handler() binds to the Looper of the constructing thread, which for an activity is the main
     * thread, so posted Runnables run on the UI thread.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error
        // when the activity finishes with it open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        ToastMgr.show(msg);
    }

    public abstract void findViews();

    public abstract void init();

    public abstract void addListeners();
}
