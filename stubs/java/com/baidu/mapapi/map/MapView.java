// Stand-in for the Baidu map SDK's MapView, which cannot be had. A plain FrameLayout that holds
// the overlays and a controller; no map is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the overlays the app adds. Since nothing is drawn, a host or test acts on the map with
 * performMarkerTap and performLongPress.
 */
public class MapView extends FrameLayout {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapTouchListener touchListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        touchListener = listener;
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
    }

    /** Test hook: a tap on marker index of overlay; calls overlay.onTap(index). */
    public boolean performMarkerTap(ItemizedOverlay<?> overlay, int index) {
        return overlay.onTap(index);
    }

    /** Test hook: a long press on the map at point; calls the registered touch listener. */
    public void performLongPress(GeoPoint point) {
        if (touchListener != null) {
            touchListener.onMapLongClick(point);
        }
    }
}
