/*
 * Callback that passes an int type code when an account screening choice is made.
 */
package com.nornelio.client.mobile.inter;

public interface onScreeningAccountListener {
    void onScreeningAccount(int type);
}
