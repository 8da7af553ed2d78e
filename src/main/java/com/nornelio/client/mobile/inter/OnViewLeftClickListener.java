/*
 * Single no-argument callback, named for a click on a view's left element.
 */
package com.nornelio.client.mobile.inter;

public interface OnViewLeftClickListener {
    void onViewClickListener();
}
