package com.nornelio.client.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.NotificationListActivity;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushesBecomeNotificationsAndDotsAndTheAlarmKeepsTheRegistration() throws Exception {
		String mobile = Ui.newShop("推送测试店");
		Activity home = Ui.login(mobile, "123456");
		Context app = RuntimeEnvironment.getApplication();

		// The home screen's alarm registers this phone's push installation with the server.
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The alarm repeats every 30000 ms.
		assertEquals(30000L, alarm.interval);
		// Sending the alarm's PendingIntent runs what the alarm would; the test then waits until
		// the app stores the installation id and checks the server's store holds the same id.
		alarm.operation.send();
		final String installation = AVInstallation.getCurrentInstallation().getInstallationId();
		Ui.await(() -> installation.equals(AppConstants.pushID));
		Object details = Ui.call("Stores", "details", Ui.field(Ui.business(mobile), "id"));
		assertEquals(installation, Ui.field(details, "installationId"));

		// A router notice: a notification that opens the list, and the information dot.
		app.sendBroadcast(push("{\"type\":1,\"content\":{\"isException\":\"1\"}}"));
		// Lets the receiver run on the main looper before the notification is looked up.
		Ui.idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(10085);
		assertNotNull(notice);
		assertEquals(app.getString(R.string.cloud_exception), String.valueOf(notice.tickerText));
		String dot = String.valueOf(R.id.iv_information);
		// The dot is keyed by the information view's id as a string.
		assertTrue(MainApp.dots.isShowDots(dot));
		// topIcon gives the resource id the top compound drawable was made from, so the icon
		// change is checked by id.
		assertEquals(R.drawable.btn_tongzhi_prompt, topIcon(home, R.id.iv_information));

		// A new-order push: the count on the order reminder.
		app.sendBroadcast(push("{\"type\":200,\"content\":3}"));
		Ui.idle();
		assertNotNull(shadowOf(nm).getNotification(10087));
		// The push content 3 shows as the badge text.
		assertEquals("3", badgeText(home));

		// The router notice opens the list, which marks the notices read: back home, no dot.
		notice.contentIntent.send();
		// Creating the list screen marks the notices read, so the dot is gone at once.
		Activity list = Ui.next();
		assertTrue(list instanceof NotificationListActivity);
		assertFalse(MainApp.dots.isShowDots(dot));
		list.finish();
		// The home screen shows the cleared dot only after it resumes.
		new Instrumentation().callActivityOnResume(home);
		assertEquals(R.drawable.btn_tongzhi_normal, topIcon(home, R.id.iv_information));
	}

	private static Intent push(String data) {
		// The app's receiver listens for this action and reads the push as JSON with a type and a
		// content from this extra.
		return new Intent("ijyb.daboowifi.net.action").putExtra("com.avos.avoscloud.Data", data);
	}

	private static int topIcon(Activity a, int id) {
		return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** The badge the home screen puts over the order reminder, if it shows. */
	private static String badgeText(Activity home) {
		// The badge is a sibling of the reminder in its parent, found by type and visibility; null
		// when none shows.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.iv_order_remind).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View v = frame.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}
}
