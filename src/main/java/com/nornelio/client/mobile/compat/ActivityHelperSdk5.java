/*
 * Forwards transition animation requests straight to the activity; ActivityHelper selects it only
 * from level 5 up.
 */
package com.nornelio.client.mobile.compat;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(5)
public class ActivityHelperSdk5 implements ActivityHelper.IHelper {
	@Override
	public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
