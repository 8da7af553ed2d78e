/*
 * Stateless helpers shared across screens: a connectivity check and a blocking server reachability
 * probe, date and time formatting in the default zone, dp-to-pixel conversion, input filters and
 * keyboard control for EditText fields, and a fade-and-slide show or hide animation.
 */
package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具
 */
public class Globals {

	private static final String DATE_FORMAT = "yyyy/MM/dd";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service or no active network both count as offline, as does a network
		// that is still connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前日期, "yyyy/MM/dd".
	 */
	public static String getCurrentDate() {
		return getStringDate(System.currentTimeMillis());
	}

	public static String getStringDate(long time) {
		// A new formatter per call, so no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(time));
	}

	/**
	 * 时间, "HH:mm" (the fragments' time rows add ":00" themselves).
	 */
	public static String getStringTime(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/**
	 * True when the end date ("yyyy/MM/dd") is after the start date.
	 */
	public static boolean dateCompare(String startDate, String endDate) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		// Strictly after, so the same day gives false; the lenient default parser rolls an
		// out-of-range month or day forward, and text not matching the pattern throws
		// ParseException.
		return format.parse(endDate).after(format.parse(startDate));
	}

	public static int dip2px(Context context, int dpValue) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px, where plain
		// truncation would give 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 价格输入: at most two digits after the point.
	 */
	public static void setPricePoint(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The text the edit would leave; returning "" drops the insertion, null keeps it:
				// "12.3" plus "4" passes, a further "5" giving "12.345" is refused.
				String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
				int point = result.indexOf('.');
				if (point >= 0 && result.length() - point - 1 > 2) {
					return "";
				}
				return null;
			}
		} });
	}

	/**
	 * 整数输入: refuses an edit that leaves a whole number outside min..max.
	 */
	public static void editText_Int_Input(EditText editText, final int min, final int max) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
				// An empty field is accepted so it can be cleared.
				if (result.length() == 0) {
					return null;
				}
				try {
					int value = Integer.parseInt(result);
					// With min 1 and max 99, "9" then "9" gives 99, a third "9" is refused; text
					// beyond int range throws and is refused too.
					return value >= min && value <= max ? null : "";
				} catch (NumberFormatException e) {
					return "";
				}
			}
		} });
	}

	/**
	 * Keeps the system keyboard away from the field; the screen brings its own keys.
	 */
	public static void hideSoftInputMethod(EditText editText) {
		// From API 21 the input type is kept; older versions fall back to TYPE_NULL.
		if (Build.VERSION.SDK_INT >= 21) {
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * Fades the view in or out over duration ms, moving it by offsetY, then sets its visibility.
	 */
	public static void animHideShowView(final View view, Animation.AnimationListener listener, int offsetY, final boolean show, int duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
		// Showing slides from offsetY into place; hiding slides from place to offsetY.
		set.addAnimation(show ? new TranslateAnimation(0, 0, offsetY, 0) : new TranslateAnimation(0, 0, 0, offsetY));
		set.setDuration(duration);
		final Animation.AnimationListener callerListener = listener;
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (callerListener != null) {
					callerListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					view.setVisibility(View.GONE);
				}
				if (callerListener != null) {
					callerListener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (callerListener != null) {
					callerListener.onAnimationRepeat(animation);
				}
			}
		});
		// VISIBLE is set before starting so the fade-in is drawn; GONE waits for onAnimationEnd,
		// before the caller's own end callback.
		if (show) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(set);
	}

	/**
	 * 外网是否通畅: whether the app's server can be reached. Call it off the main thread.
	 */
	public static boolean ping() {
		Socket socket = new Socket();
		try {
			// Blocks up to five seconds; any failure, an unknown host included, gives false, and
			// the finally closes the socket either way.
			socket.connect(new InetSocketAddress("api.example", 80), 5000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
