package com.nornelio.client.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Runs the app (see README): starts the stand-in server, launches the app from its launcher, plays
 * the steps given in -Dsteps (with -Dstub.wifi=SSID,BSSID the phone is on that Wi-Fi, the server's
 * address its gateway), then saves the screen that shows as a PNG (-Dshot) and prints its
 * visible texts. Steps, separated by ";": "type:ID=TEXT", "click:ID",
 * "swipe:ID" (a pager to its next page), "back", "wait:MS".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	private Activity current;

	@Test
	public void run() throws Exception {
		String wifi = System.getProperty("stub.wifi");
		if (wifi != null) {
			String[] w = wifi.split(",");
			Ui.onWifi(w[0], w[1], Ui.stubIp());
		}
		current = Ui.launch();
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			if (step.startsWith("type:")) {
				String[] kv = step.substring(5).split("=", 2);
				Ui.type(current, id(kv[0]), kv[1]);
			} else if (step.startsWith("click:")) {
				Ui.click(current, id(step.substring(6)));
			} else if (step.startsWith("swipe:")) {
				ViewPager pager = (ViewPager) Ui.view(current, id(step.substring(6)));
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} else if (step.equals("back")) {
				current.onBackPressed();
			} else if (step.startsWith("wait:")) {
				settle(Long.parseLong(step.substring(5)));
			}
			settle(1500);
		}
		show();
	}

	/** Lets replies arrive, then follows the screen the app opened, if any. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Ui.idle();
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
				current = Ui.next();
			}
			Thread.sleep(20);
		}
	}

	private int id(String name) {
		return current.getResources().getIdentifier(name, "id", current.getPackageName());
	}

	private void show() throws Exception {
		System.out.println("screen: " + current.getClass().getSimpleName());
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		View root = current.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(root);
			root = dialog.getWindow().getDecorView();
			System.out.println("dialog:");
		}
		texts(root);
		String shot = System.getProperty("shot", "target/screen.png");
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + shot);
	}

	private void texts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				System.out.println("  " + t);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("  [" + hint + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i));
			}
		}
	}
}
