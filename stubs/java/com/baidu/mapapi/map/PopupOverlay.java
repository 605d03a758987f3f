// Stand-in for the Baidu map SDK's PopupOverlay, which cannot be had. Holds only what the app
// uses.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Shows the view it is handed as a child of the map view; a click on it reaches the listener.
 */
public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private View shown;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        hidePop();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickedPopup(0);
                }
            }
        });
        mapView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        shown = view;
    }

    public void hidePop() {
        if (shown != null) {
            if (shown.getParent() == mapView) {
                mapView.removeView(shown);
            }
            shown = null;
        }
    }
}
