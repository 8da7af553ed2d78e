/*
 * Writes info and debug log lines only when BuildConfig.DEBUG is true; String.valueOf prints a
 * null message as "null".
 */
package com.nornelio.client.mobile.utils;

import android.util.Log;

import com.nornelio.client.mobile.BuildConfig;

/**
 * 日志工具: logs only in debug builds.
 */
public class QLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
