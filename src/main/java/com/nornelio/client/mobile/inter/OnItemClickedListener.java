/*
 * Callback that receives an image URL string and an item id when an item is clicked.
 */
package com.nornelio.client.mobile.inter;

public interface OnItemClickedListener {

    void onItemClicked(String imgUrl, String itemId);
}
