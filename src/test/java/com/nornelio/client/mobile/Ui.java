package com.nornelio.client.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelio.client.mobile.activity.LaunchActivity;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.UnknownHostException;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user would: starts the stand-in server, launches the app from its launcher,
 * types, clicks, and follows each screen the app opens.
 */
public final class Ui {

	private static final Random RANDOM = new Random();

	private Ui() {
	}

	/** The stand-in server, loaded once per JVM by the system class loader. */
	public static Class<?> server() {
		try {
			Class<?> c = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
			c.getMethod("ensureStarted").invoke(null);
			return c;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The requests the server has served so far. */
	@SuppressWarnings("unchecked")
	public static List<String> requests() {
		try {
			return (List<String>) server().getField("REQUESTS").get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The requests the server has served over plain HTTP so far. */
	@SuppressWarnings("unchecked")
	public static List<String> plainRequests() {
		return (List<String>) serverField("StubServer", "PLAIN_REQUESTS");
	}

	/** The last SMS code the server made for the number (it prints it to its log). */
	public static String smsCode(String mobile) {
		return (String) call("Sms", "lastCode", mobile);
	}

	// ---- the server's store, reached through the system class loader ----

	/** A class of the stand-in server by its simple name, e.g. "Accounts" or "Accounts$Business". */
	public static Class<?> server(String name) {
		server();
		try {
			return Class.forName("stubserver." + name, true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a public static method of a server class, found by its name and number of arguments. */
	public static Object call(String name, String method, Object... args) {
		for (Method m : server(name).getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length && Modifier.isStatic(m.getModifiers())) {
				try {
					return m.invoke(null, args);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException(name + "." + method);
	}

	/** A public static field of a server class. */
	public static Object serverField(String name, String field) {
		try {
			return server(name).getField(field).get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A public field of a server object. */
	public static Object field(Object o, String name) {
		try {
			return o.getClass().getField(name).get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a public field of a server object. */
	public static void set(Object o, String name, Object value) {
		try {
			o.getClass().getField(name).set(o, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A mobile number no account on the server has: 139 and eight random digits. */
	public static String freshMobile() {
		String m;
		do {
			m = "139" + String.format("%08d", RANDOM.nextInt(100000000));
		} while (call("Accounts", "byMobile", m) != null);
		return m;
	}

	/** A new shop and its owner, who logs in with a fresh number and 123456; returns the number. */
	public static String newShop(String shopName) {
		return newShop(shopName, "123456");
	}

	public static String newShop(String shopName, String password) {
		String mobile = freshMobile();
		call("Accounts", "createOwner", mobile, password, shopName);
		return mobile;
	}

	/** The shop (stubserver.Accounts.Business) of the account with this number. */
	public static Object business(String mobile) {
		return field(call("Accounts", "byMobile", mobile), "business");
	}

	/** The money side of that shop (stubserver.Money.Shop): balance, transactions, orders, pushes left. */
	public static Object money(String mobile) {
		return call("Money", "shop", business(mobile));
	}

	/** The loopback address the stand-in server and router listen on. */
	public static String stubIp() {
		return System.getProperty("stub.ip", "127.0.0.1");
	}

	/**
	 * Puts the phone on a Wi-Fi network (SSID, BSSID with or without colons) whose DHCP gateway is
	 * the given address: the setting that points the app's router screens at this machine.
	 */
	public static void onWifi(String ssid, String bssid, String gateway) {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid.contains(":") ? bssid : bssid.replaceAll("(..)(?!$)", "$1:"));
		shadowOf(wifi).setConnectionInfo(info);
		byte[] ip;
		try {
			ip = InetAddress.getByName(gateway).getAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(gateway, e);
		}
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the app past its guide, logs in with the owner's account and returns the home screen. */
	public static Activity login() {
		return login("13800000000", "123456");
	}

	public static Activity login(String account, String password) {
		UCUtils.getInstance().saveIsGuide(false);
		Activity login = launch();
		type(login, R.id.et_account, account);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		return awaitNext();
	}

	/** Starts the app from its launcher and returns the screen it opens. */
	public static Activity launch() {
		server();
		newRequestQueue();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next();
	}

	/**
	 * Each launch is a new process, as on a phone: the app's request queue starts empty. (The queue
	 * is a static of the app; an earlier test's reply lost with its main looper would otherwise
	 * hold back every later request to the same URL.)
	 */
	private static void newRequestQueue() {
		try {
			Field instance = VolleySingleton.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			VolleySingleton old = (VolleySingleton) instance.get(null);
			if (old != null) {
				old.getRequestQueue().stop();
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates the screen the app asked for last, as Android would. */
	public static Activity next() {
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the main thread run what is due, with a little time passing (layout, animations). */
	public static void idle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (network replies arrive on it). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		fail("timed out waiting");
	}

	/** Waits until the app has asked for another screen, then creates it. */
	public static Activity awaitNext() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next();
	}

	/** Waits for a toast and returns its text. */
	public static String awaitToast() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view with this id in the showing dialog, else in the screen. */
	public static View view(Activity activity, int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (v == null) {
			v = activity.findViewById(id);
		}
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		return v;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) view(activity, id)).setText(text);
		idle();
	}

	public static void click(Activity activity, int id) {
		View v = view(activity, id);
		if (!v.performClick()) {
			fail("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
		}
		idle();
	}

	/** The text of the view with this id, in the showing dialog, else in the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** For await: the screen's view with this id is there and shows the text. */
	public static Callable<Boolean> textIs(final Activity activity, final int id, final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && expected.equals(((TextView) v).getText().toString());
			}
		};
	}

	/** The prompt of the showing dialog, or null when none shows. */
	public static String dialogPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView prompt = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_prompt);
		return prompt == null ? null : prompt.getText().toString();
	}

	/** The text of a view in a list's row, as the adapter makes the row. */
	public static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Clicks a list's row as the adapter makes it. */
	public static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Hands a finished child's result to the screen that started it. */
	public static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The popup the app showed last. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the view with this id in the latest popup. */
	public static void popupClick(int id) {
		assertTrue(latestPopup().getContentView().findViewById(id).performClick());
		idle();
	}

	/** Opens the date picker of the field, turns it to today plus the days, and sets it. */
	public static void pickDate(Activity activity, int field, int days) {
		activity.findViewById(field).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		turn(dialog.findViewById(R.id.np_date_year), c.get(Calendar.YEAR));
		turn(dialog.findViewById(R.id.np_date_month), c.get(Calendar.MONTH) + 1);
		turn(dialog.findViewById(R.id.np_date_day), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Turns a picker's wheel to the value, telling its listener as a user's turn does. */
	private static void turn(View picker, int value) {
		try {
			Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
			m.setAccessible(true);
			m.invoke(picker, value, true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
