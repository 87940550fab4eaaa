// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (no Alipay client or payment here).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Payment never goes through by itself: pay() answers "6001" (cancelled, unpaid) unless a test set
 * another raw answer with setTestResult.
 */
public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={};result={}";

    private static volatile String testResult;

    private final Activity activity;

    /** Test hook: the raw answer of the next pay() calls; null restores the unpaid answer. */
    public static void setTestResult(String raw) {
        testResult = raw;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call, run by callers on a worker thread. */
    public String pay(String payInfo) {
        // payInfo is ignored in this stub, whereas the real pay() hands the order string to
        // Alipay.
        String raw = testResult;
        return raw != null ? raw : UNPAID;
    }
}
