/*
 * Caches the child views of an adapter row in a SparseArray kept as the row view's tag, so
 * findViewById runs once per id per row.
 */
package com.bm.corelibs.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter row helper: finds a child view once and keeps it in the row's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unused or already hold this SparseArray; any other tag object
        // fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // An id that is not found is cached as null, so it is looked up again on the next
            // call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
