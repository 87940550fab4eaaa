/*
 * Only onMeasure is changed: it keeps the offered width and derives the height from the drawable's
 * proportions, falling back to normal ImageView measuring when that cannot be done.
 */
package com.bm.xbrc.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the full width it is given and sets its height from the drawable's
 * aspect ratio, so a loaded picture is shown whole at full width.
 */
public class CanAdapterImageView extends ImageView {

    public CanAdapterImageView(Context context) {
        super(context);
    }

    public CanAdapterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanAdapterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back when there is no drawable, the drawable has no intrinsic size (as a plain
        // color does), or the width is unspecified and gives no size to scale from.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // e.g. width 1080 and a 400×300 drawable give ceil(810.0) = 810; the height spec is not
        // consulted.
        int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
