// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (no map engine or tiles here).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map controller of a MapView: keeps the overlays, the map status and the shown info window,
 * and has the MapView draw them. Test hooks read that state and tap a marker.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /** Applies the new status at once; a status without a target keeps the current centre. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        mapStatus = new MapStatus(status.target != null ? status.target : mapStatus.target, status.zoom);
        mapView.requestLayout();
        mapView.invalidate();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mapView.showInfoView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoView(infoWindow);
            infoWindow = null;
        }
    }

    /** Test hook: the overlays added so far, in order. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    /** Test hook: the info window now shown, or null. */
    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    /** Test hook: a tap on a marker; returns what the listener returns, false without one. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void clear() {
        hideInfoWindow();
        overlays.clear();
    }
}
