// Stand-in for the Baidu map SDK's popup click listener, which cannot be had.
package com.baidu.mapapi.map;

/**
 * Told when the shown popup is clicked (index is always 0 here).
 */
public interface PopupClickListener {
    void onClickedPopup(int index);
}
