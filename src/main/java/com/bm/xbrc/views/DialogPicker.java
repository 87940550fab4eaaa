/*
 * Single-choice list for dialogs: setData puts a stock single-choice ArrayAdapter over the list
 * and marks one index, and getSelected maps the list's checked position back to a text in that
 * same list.
 */
package com.bm.xbrc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Single-choice picker shown inside a dialog: a short scrolling list of texts where a tap marks
 * one entry as selected. At most 200dp high unless its layout gives it an exact height.
 */
public class DialogPicker extends ListView {

    private ArrayList<String> items = new ArrayList<String>();

    public DialogPicker(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public DialogPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /** Shows the items and marks (and scrolls to) the one at selectedIndex. */
    public void setData(ArrayList<String> items, int selectedIndex) {
        // A null list becomes empty, so getSelected never indexes into null.
        this.items = items != null ? items : new ArrayList<String>();
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice,
                this.items));
        // An index outside 0..size-1, such as -1, leaves no entry marked.
        if (selectedIndex >= 0 && selectedIndex < this.items.size()) {
            setItemChecked(selectedIndex, true);
            setSelection(selectedIndex);
        }
    }

    /** The marked text, or null when nothing is marked. */
    public String getSelected() {
        int pos = getCheckedItemPosition();
        // The checked position is INVALID_POSITION (-1) until something is marked; both ends are
        // checked against the current items.
        if (pos < 0 || pos >= items.size()) {
            return null;
        }
        return items.get(pos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any non-exact height becomes AT_MOST 200dp, or the parent's limit if that is smaller. At
        // density 2 the cap is 400px, so an AT_MOST 300 spec stays 300 and an UNSPECIFIED one
        // becomes AT_MOST 400.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                max = Math.min(max, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
