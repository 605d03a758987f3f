// Stand-in for the Baidu map SDK's LocationData, which cannot be had. Holds only what the app uses.
package com.baidu.mapapi.map;

/**
 * A position in degrees and an accuracy radius in metres.
 */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
}
