package com.welmenix.finance.components.thirdparty;

import android.view.View;

/**
 * Simple interface to allow
 * {@link PullToRefreshAdapterViewBase} and its subclasses do set the Empty View
 * on the underlying Adapter View.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the <code>View</code>'s internal <code>setEmptyView()</code> method
	 * with the entered View.
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyViewInternal(View newEmptyView);

	/**
	 * Calls the <code>View</code>'s <code>setEmptyView()</code> method with the
	 * entered View. This is necessary because subclasses of ListView override
	 * said method.
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyView(View newEmptyView);

}
