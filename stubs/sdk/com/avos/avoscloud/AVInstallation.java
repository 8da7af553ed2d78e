// Stand-in for the AVOS Cloud push SDK: this phone's push installation, whose id the push service
// would give; here a random id made once and kept in the app's private preferences.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the AVOS push installation of this phone. */
public class AVInstallation {

	private static AVInstallation current;

	private final String installationId;

	private AVInstallation(String installationId) {
		this.installationId = installationId;
	}

	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			SharedPreferences sp = AVOSCloud.applicationContext.getSharedPreferences("avos_installation", Context.MODE_PRIVATE);
			String id = sp.getString("installationId", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("installationId", id).commit();
			}
			current = new AVInstallation(id);
		}
		return current;
	}

	public String getInstallationId() {
		return installationId;
	}
}
