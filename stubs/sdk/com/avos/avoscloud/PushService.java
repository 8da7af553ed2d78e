// Stand-in for the AVOS Cloud push SDK: no push service runs; the activity that pushes would open is
// only recorded.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the AVOS Cloud SDK's push service. */
public class PushService {

	private static Class<? extends Activity> defaultPushCallback;

	/** Records the activity that a push notification opens by default. */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
