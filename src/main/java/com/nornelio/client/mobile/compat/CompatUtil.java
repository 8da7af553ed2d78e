/*
 * Reads the running API level and the device model from Build.
 */
package com.nornelio.client.mobile.compat;

import android.os.Build;

/**
 * 系统版本信息
 */
public class CompatUtil {

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
