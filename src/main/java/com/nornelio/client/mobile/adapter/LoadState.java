/*
 * Load states; only DONE and LOADING show LoadMoreAdapter's footer row.
 */
package com.nornelio.client.mobile.adapter;

public enum LoadState {
	DONE,LOADING ,DISABLE ,FAILED 
}
