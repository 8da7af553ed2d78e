package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具
 */
public class DBToastUtils {

	public static void showToast(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	/**
	 * For a worker thread that has called Looper.prepare(): shows the toast, then runs the loop.
	 */
	public static void showToastInThread(Context context, int resId) {
		showToast(context, resId);
		Looper.loop();
	}
}
