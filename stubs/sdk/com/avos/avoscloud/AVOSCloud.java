// Stand-in for the AVOS Cloud push SDK: initialisation only keeps the application context, which
// the app's push receiver reads. No cloud service is reached.
package com.avos.avoscloud;

import android.content.Context;

/** Stand-in for the AVOS Cloud SDK's entry point. */
public class AVOSCloud {

	/** The application context given to initialize. */
	public static Context applicationContext;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Context app = context.getApplicationContext();
		applicationContext = app != null ? app : context;
	}
}
