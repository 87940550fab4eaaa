/*
 * Holds the ordered SwipeMenuItems that a SwipeMenuCreator adds. The row adds one button per item,
 * in this order.
 */
package com.bm.xbrc.views.SwipeDeleteListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is swiped left.
 */
public class SwipeMenu {

    private final Context context;
    /**
     * The index passed to onMenuItemClick is an item's place in this list. getMenuItems hands out
     * this list itself, not a copy.
     */
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }
}
