/*
 * One-method interface an activity calls to hand a fragment an index and a string.
 */
package com.bm.xbrc.callback;

/**
 * Lets an activity pass a picked value (index = which field, payload = the value) to a fragment.
 */
public interface ActivityToFragmentCallback {
    void getStringCallBack(int index, String payload);
}
