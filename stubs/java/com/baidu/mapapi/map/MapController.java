// Stand-in for the Baidu map SDK's MapController, which cannot be had. Keeps center and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Center and zoom of one MapView; animateTo moves at once.
 */
public class MapController {
    private GeoPoint center;
    private float zoom;

    MapController() {
    }

    public void enableClick(boolean enabled) {
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }
}
