package com.nornelio.client.mobile.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to the ways of setting the empty View.
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty View directly.
	 * 
	 * @param emptyView
	 *            - The empty View to set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty View.
	 * 
	 * @param emptyView
	 *            - Empty View to set
	 */
	public void setEmptyView(View emptyView);

}
