// Stand-in for the Baidu map SDK's MyLocationOverlay, which cannot be had. Holds only what the
// app uses; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

/**
 * The current position and its accuracy circle.
 */
public class MyLocationOverlay extends Overlay {
    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    /** For a host or test: the data last set. */
    public LocationData getData() {
        return data;
    }

    public void setMarker(Drawable marker) {
    }
}
