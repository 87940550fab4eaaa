/*
 * A RelativeLayout with the three standard view constructors and no behaviour of its own; each
 * constructor only hands its arguments to the parent, so inflating it from XML works as for a
 * plain RelativeLayout.
 */
package com.bm.corelibs.views.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * View type of a sliding menu container; only named as the return type of
 * SlidingActivityBase.getSlidingMenu().
 */
public class SlidingMenu extends RelativeLayout {

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
