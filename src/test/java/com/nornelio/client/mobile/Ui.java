package com.nornelio.client.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.nornelio.client.mobile.activity.LaunchActivity;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user would: starts the stand-in server, launches the app from its launcher,
 * types, clicks, and follows each screen the app opens.
 */
public final class Ui {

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

	/** The last SMS code the server made for the number (it prints it to its log). */
	public static String smsCode(String mobile) {
		try {
			server();
			Class<?> sms = Class.forName("stubserver.Sms", true, ClassLoader.getSystemClassLoader());
			return (String) sms.getMethod("lastCode", String.class).invoke(null, mobile);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next();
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
}
