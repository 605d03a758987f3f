// Stand-in for the Baidu map SDK's map touch listener, which cannot be had.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Told of taps and long presses on the map. MapView.performLongPress(p) calls onMapLongClick.
 */
public interface MKMapTouchListener {
    void onMapClick(GeoPoint point);

    void onMapDoubleClick(GeoPoint point);

    void onMapLongClick(GeoPoint point);
}
