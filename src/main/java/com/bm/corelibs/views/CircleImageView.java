/*
 * Draws its bitmap as a filled circle through a BitmapShader and strokes an optional ring around
 * it. Every image setter runs imageChanged, which turns the current drawable into a Bitmap; both
 * that path and a size change then call setup. setup fits the largest centered square into the
 * view, shrinks it by the border width and builds a shader matrix that center-crops the bitmap
 * into the inner square. onDraw only draws the circles with those results. setup does nothing
 * until the constructor has finished and the view has a size.
 */
package com.bm.corelibs.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bm.corelibs.R;

/**
 * ImageView that draws its image center-cropped into a circle, with an optional border
 * (attributes circle_border_width, circle_border_color).
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private Bitmap bitmap;
    /**
     * Radii that setup computes and onDraw reads; they stay zero until the view has both a size
     * and a bitmap.
     */
    private float drawableRadius;
    private float borderRadius;

    // false while ImageView's constructor runs (it may set a drawable before our fields exist)
    private boolean ready;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the border width in pixels and the border color from XML, falling back to 0 and
        // black.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_circle_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
        init();
    }

    private void init() {
        // Calls super directly, because the override below ignores every call.
        super.setScaleType(ScaleType.CENTER_CROP);
        ready = true;
        // ImageView's constructor may already have set a drawable while ready was false, so it is
        // picked up here.
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // always drawn center-cropped
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, not even the border.
        if (bitmap == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, drawableRadius, bitmapPaint);
        // borderRadius runs through the middle of the stroke, so the ring's inner edge lands
        // exactly on the image circle and its outer edge on the square's edge.
        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is first known here, so after layout this is where setup normally does its real
        // work.
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        imageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageChanged();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        imageChanged();
    }

    /**
     * Setters called from ImageView's constructor arrive before ready is true and before the
     * border attributes are read, so they are skipped and init handles the drawable instead.
     */
    private void imageChanged() {
        if (!ready) {
            return;
        }
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used as is.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            // A ColorDrawable has no intrinsic size, so it is drawn into a 2x2 bitmap, which the
            // shader scales up to a solid circle. Other drawables without an intrinsic size give
            // null and draw nothing.
            int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
            int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return null;
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        if (!ready) {
            return;
        }
        // With no bitmap or no size there is nothing to fit; invalidate still runs so that a
        // cleared image disappears.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Example: a 200x100 view gives side 100 and a square from x 50 to 150. With a border of
        // 10, the ring radius is 45 and the image square spans x 60 to 140 and y 10 to 90, with
        // radius 40.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);

        drawableRect.set(borderRect.left + borderWidth, borderRect.top + borderWidth,
                borderRect.right - borderWidth, borderRect.bottom - borderWidth);
        drawableRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        // center-crop the bitmap into drawableRect
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios without dividing. Example: an 800x400 bitmap in an 80x80 square
        // gives 800 * 80 > 80 * 400, so scale = 80 / 400 = 0.2, the scaled width is 160 and dx =
        // (80 - 160) / 2 = -40, cropping 40 px from each side.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }
        // Starts from identity so nothing from an earlier setup carries over. The crop offset is
        // rounded to whole pixels before the square's position is added.
        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
        invalidate();
    }
}
