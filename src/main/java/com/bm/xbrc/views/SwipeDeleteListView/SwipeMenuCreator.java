/*
 * Called each time a row builds its menu; adds items to it.
 */
package com.bm.xbrc.views.SwipeDeleteListView;

/**
 * Fills the swipe menu of a row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
