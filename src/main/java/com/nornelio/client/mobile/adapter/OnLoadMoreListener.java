/*
 * Callback LoadMoreAdapter runs when its footer starts a load.
 */
package com.nornelio.client.mobile.adapter;

public interface OnLoadMoreListener {
	void onLoad();
}
