/*
 * Plain holder that SwipeMenuListView reads when it builds a row's menu buttons; nothing set here
 * takes effect until then.
 */
package com.bm.xbrc.views.SwipeDeleteListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width in pixels and icon.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    /**
     * Pixels, not dp. The row sums these widths to get how far it can slide, so a width of 0 adds
     * no room.
     */
    private int width;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        // The drawable is loaded at once from the item's context, so the resource must exist when
        // this is called.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
