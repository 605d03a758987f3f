package com.welmenix.finance.components.thirdparty;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the text and images of a loading header or footer. Each label belongs to one stage
 * of the gesture: pull, release, refreshing, or last updated. The refreshing label can show at the
 * top or the bottom of the list, depending on the current mode.
 */
public interface ILoadingLayout {
	/**
	 * Set the Typeface which is used to Text's in this Layout.
	 * 
	 * @param tf - Typeface to be used.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set the drawable used in the loading layout. This is useful to set a
	 * different drawable for each of the different states. It is suggested that
	 * you call this method in the <code>onRefreshing()</code> method
	 * so that you can accurately calculate the drawable's dimensions.
	 * 
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to be displayed when the during the pull gesture. It should
	 * instruct the user how to pull.
	 * 
	 * @param pullLabel - Text Resource.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when releasing. It should instruct the user
	 * to release the list to refresh.
	 * 
	 * @param releaseLabel - Text Resource.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set's the label displayed whilst refreshing. It should instruct the user
	 * to wait whilst refreshing. Dependant on the current mode, this can be
	 * from the top or the bottom of the list.
	 * 
	 * @param refreshingLabel - Text Resource.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label normally shown to the user when the Adapter View has been
	 * updated.
	 * 
	 * @param lastUpdatedLabel - Text Resource.
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);
}
