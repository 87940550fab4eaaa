/*
 * Maps Volley error classes to fixed user messages, tested in instanceof order. NoConnectionError
 * is checked before NetworkError because it is a subclass of it; swapping the two would give every
 * no-connection error the general network message. Any other object, including null, gets the last
 * fallback message.
 */
package com.bm.corelibs.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Turns a Volley error into a short message for the user.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "服务器繁忙，请稍后再试";
        } else if (error instanceof NoConnectionError) {
            return "无网络连接，请检查网络";
        } else if (error instanceof NetworkError) {
            return "网络异常，请稍后再试";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return "服务器异常，请稍后再试";
        }
        return "出错了，请稍后再试";
    }
}
