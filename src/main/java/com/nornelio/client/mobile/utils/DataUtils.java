/*
 * Reads and writes single string, int and boolean values in one private SharedPreferences file;
 * every call looks the file up again through MainApp's context, so that context must exist before
 * first use.
 */
package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornelio.client.mobile.MainApp;

/**
 * 偏好设置存取, in the application's preference file.
 */
public class DataUtils {

	private static final String PREFERENCES_NAME = "client_mobile";

	private static SharedPreferences getSharedPreferences() {
		return MainApp.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void putPreferences(String key, String value) {
		// commit() writes to disk on the calling thread before returning, and its boolean result
		// is not passed back to the caller.
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static void putPreferences(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).commit();
	}

	public static void putPreferences(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * A key stored under another type makes the getter throw ClassCastException instead of
	 * returning the default.
	 */
	public static String getPreferences(String key, String defaultValue) {
		return getSharedPreferences().getString(key, defaultValue);
	}

	public static int getPreferences(String key, int defaultValue) {
		return getSharedPreferences().getInt(key, defaultValue);
	}

	public static boolean getPreferences(String key, boolean defaultValue) {
		return getSharedPreferences().getBoolean(key, defaultValue);
	}
}
