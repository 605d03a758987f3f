// Stand-in for the Baidu map SDK's overlay base type, which cannot be had. It only types the
// list MapView.getOverlays() returns.
package com.baidu.mapapi.map;

/**
 * Anything a MapView holds in its overlay list.
 */
public abstract class Overlay {
}
