/*
 * Three no-argument callbacks, named for a dialog's positive, negative and dismiss events.
 */
package com.nornelio.client.mobile.inter;

public interface DialogOnClickListener {
    void onPositiveClick();
    void onNegativeClick();
    void onDismissListener();
}
