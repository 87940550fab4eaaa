/*
 * Makes a ListView measure tall enough for all of its rows, so a surrounding ScrollView scrolls
 * the content instead of the list scrolling inside it.
 */
package com.bm.corelibs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to its full height, for use inside a ScrollView.
 */
public class NoScrollingListView extends ListView {

    public NoScrollingListView(Context context) {
        super(context);
    }

    public NoScrollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the largest size that fits is
        // Integer.MAX_VALUE shifted right by two; AT_MOST with that size lets the list report the
        // full height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
