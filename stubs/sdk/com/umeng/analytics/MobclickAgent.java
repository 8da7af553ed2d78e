// Stand-in for the Umeng analytics SDK: nothing is recorded or sent, and no online parameters are
// known.
package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics agent: every call is a no-op. */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void reportError(Context context, Throwable error) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameters are set, so every one reads as "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
