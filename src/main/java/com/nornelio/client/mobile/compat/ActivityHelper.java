/*
 * Gives one static entry point for activity transition animations. A static initializer picks an
 * implementation once, by platform level, when the class loads, and every call forwards to it.
 */
package com.nornelio.client.mobile.compat;

import android.app.Activity;
import android.os.Build;

public class ActivityHelper {
	interface IHelper {
		void overridePendingTransition(Activity activity, int enterAnim, int exitAnim);
	}

	static IHelper IMPL;
	static {
		// Below level 5 the no-op is used, so the activity transition call, which those levels
		// lack, is never reached.
		if (Build.VERSION.SDK_INT >= 5) {
			IMPL = new ActivityHelperSdk5();
		} else {
			IMPL = new IHelper() {
				@Override
				public void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
					// do nothing
				}
			};
		}
	}

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		IMPL.overridePendingTransition(activity, enterAnim, exitAnim);
	}
}
