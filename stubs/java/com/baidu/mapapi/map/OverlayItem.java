// Stand-in for the Baidu map SDK's OverlayItem, which cannot be had. Holds only what the app uses.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * One marker: a point, a title, a snippet and an optional own marker drawable.
 */
public class OverlayItem {
    private GeoPoint point;
    private String title;
    private String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
