/*
 * Holds three Android resource ids that MoreGridViewAdapter reads to build one grid cell.
 */
package com.welmenix.finance.views.adapter;

public class MyMenuItem {
	public int backgroundResId;
	public int imageId;
	public int descriptionResId;
}
