// Stand-in for the Baidu map SDK's general listener, which cannot be had.
package com.baidu.mapapi;

/**
 * Told the network and key-check state of the map manager.
 */
public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
