/*
 * Single-method listener taking a row position and a string tag.
 */
package com.bm.xbrc.callback;

/**
 * Reports a tap on a button inside a list row: the row position and which button (tag).
 */
public interface ItemBtnCallBack {
    void buttonCallback(int position, String tag);
}
