// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (no map engine or tiles here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain map view: a blank background with the markers of its BaiduMap drawn at their Web
 * Mercator positions around the map status centre, and the shown info window's view as a child
 * placed over its position.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoView;
    private InfoWindow shownWindow;
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xED, 0xEB, 0xE4));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stops markers from being drawn, so the background and the info view stay visible. The
     * SDK's onPause pauses its map engine.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /**
     * Only clears the overlays and the info window, whereas the SDK's onDestroy also releases the
     * map engine.
     */
    public void onDestroy() {
        map.clear();
    }

    void showInfoView(InfoWindow window) {
        if (infoView != null && infoView != window.view) {
            removeView(infoView);
        }
        infoView = window.view;
        shownWindow = window;
        if (infoView.getParent() != this) {
            if (infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            addView(infoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        requestLayout();
    }

    void removeInfoView(InfoWindow window) {
        if (infoView != null && infoView == window.view) {
            removeView(infoView);
            infoView = null;
            shownWindow = null;
        }
    }

    /** Screen point of a position for the current map status, or null while there is no centre. */
    private PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        if (status.target == null || point == null) {
            return null;
        }
        double worldSize = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
        double x = (mercatorX(point) - mercatorX(status.target)) * worldSize;
        double y = (mercatorY(point) - mercatorY(status.target)) * worldSize;
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null && shownWindow != null) {
            PointF p = toScreen(shownWindow.position);
            if (p != null) {
                int w = infoView.getMeasuredWidth();
                int h = infoView.getMeasuredHeight();
                int l = Math.round(p.x - w / 2f);
                int b = Math.round(p.y) + shownWindow.yOffset;
                infoView.layout(l, b - h, l + w, b);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Markers are drawn in the order they were added and zIndex is never read, unlike the SDK,
        // which stacks overlays by zIndex.
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            PointF p = toScreen(marker.position);
            if (p == null) {
                continue;
            }
            Drawable icon = null;
            if (marker.icon != null && !marker.icon.recycled) {
                try {
                    icon = getResources().getDrawable(marker.icon.resId, getContext().getTheme());
                } catch (Resources.NotFoundException e) {
                    icon = null;
                }
            }
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : Math.round(24 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : Math.round(32 * density);
                // Anchor at the bottom centre, as the SDK does by default.
                icon.setBounds(Math.round(p.x - w / 2f), Math.round(p.y) - h, Math.round(p.x + w / 2f), Math.round(p.y));
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
            }
        }
    }
}
