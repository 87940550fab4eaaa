/*
 * One-method interface a fragment calls on its host with an integer tag and a string.
 */
package com.bm.xbrc.callback;

/**
 * Lets a fragment pass an event to its host activity: tag -1 opens the drawer, -2 goes home,
 * other tags are screen specific.
 */
public interface FragmentCallback {
    void getInfoFromFragment(int tag, String s);
}
