package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideWhoseButtonOpensTheLogin() {
		Activity guide = Ui.launch();
		assertTrue(guide instanceof GuideActivity);
		// The user swipes to the last page, which holds the button.
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		Ui.idle();
		Ui.click(guide, R.id.btn_experience);
		assertTrue(Ui.next() instanceof LoginActivity);
	}

	@Test
	public void laterStartOpensTheLogin() {
		Ui.launch();
		assertTrue(Ui.launch() instanceof LoginActivity);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCrashIsReportedToTheServerWithItsStackTrace() {
		// MainApp, created as Android would, has installed its handler with the app's request queue.
		Ui.server();
		final List<Map<String, String>> reports = (List<Map<String, String>>) Ui.serverField("Logs", "CRASH_REPORTS");
		final int before = reports.size();
		// The handler ends the process with System.exit, which must not end the tests.
		SecurityManager keep = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("crash in a test"));
			fail("the handler ends the process");
		} catch (SecurityException exit) {
			// the process would end here
		} finally {
			System.setSecurityManager(keep);
		}
		Ui.await(() -> reports.size() > before);
		String mark = reports.get(before).get("mark");
		assertTrue(mark, mark.startsWith("java.lang.IllegalStateException: crash in a test"));
		assertTrue(mark, mark.contains("at com.nornelio.client.mobile.activity.StartTest.aCrashIsReported"));
	}
}
