/*
 * Callback that receives a support Fragment subclass and a Bundle when a region is selected.
 */
package com.nornelio.client.mobile.inter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface OnReginSelectedListener {
    void onRegionSelected(Class<? extends Fragment> fragmentClass,Bundle bundle);
}
