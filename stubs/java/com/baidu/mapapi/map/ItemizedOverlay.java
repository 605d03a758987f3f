// Stand-in for the Baidu map SDK's ItemizedOverlay, which cannot be had. Holds only what the
// app uses; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * A list of markers. MapView.performMarkerTap(overlay, i) calls onTap(i).
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final ArrayList<T> items = new ArrayList<T>();
    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    /** A copy of the items, in the order added. */
    public ArrayList<T> getAllItem() {
        return new ArrayList<T>(items);
    }

    public void removeAll() {
        items.clear();
    }

    /** A tap on marker index. */
    public boolean onTap(int index) {
        return false;
    }

    /** A tap on the map at pt. */
    public boolean onTap(GeoPoint pt, MapView mapView) {
        return false;
    }
}
