// Stand-in for the Umeng update SDK: no server is asked and there is never an update. Each check
// (update / forceUpdate) answers "no update" (status 1) with a null response on the main thread,
// to the update listener set when the answer arrives, as the real check answers later.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Umeng update agent: every check reports that there is no newer version. */
public class UmengUpdateAgent {

	// status of a check that found no newer version
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	private static UmengDialogButtonListener dialogListener;

	private static boolean updateOnlyWifi = true;

	private static boolean updateCheckConfig = true;

	private static boolean updateAutoPopup = true;

	private static boolean deltaUpdate = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Kept for the update dialog, which never shows since there is no update. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}
}
