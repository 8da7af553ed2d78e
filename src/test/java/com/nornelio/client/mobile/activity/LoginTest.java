/*
 * Tests the login screen, which is opened fresh by Ui.launch() before each test after the saved
 * guide flag is set to false. The right account opens NewMainActivity and finishes the login
 * screen. A wrong password shows the server's message and starts nothing. An empty account is
 * rejected inside the app, which is shown by counting LOGIN entries in Ui.requests() before and
 * after the click.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Has the same "METHOD path" form as the entries in Ui.requests(), so Collections.frequency
	 * can count the login calls.
	 */
	private static final String LOGIN = "POST /api/BusinessUser/login";

	private Activity login;

	@Before
	public void openLogin() {
		UCUtils.getInstance().saveIsGuide(false);
		login = Ui.launch();
	}

	@Test
	public void theRightAccountOpensTheHomeScreen() {
		Ui.type(login, R.id.et_account, "13800000000");
		Ui.type(login, R.id.et_pwd, "123456");
		Ui.click(login, R.id.btn_login);
		// Waits for the server's answer before it checks the next screen.
		assertTrue(Ui.awaitNext() instanceof NewMainActivity);
		assertTrue(login.isFinishing());
		// This account is saved as an admin once the login succeeds.
		assertTrue(UCUtils.getInstance().getIsAdmin());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() {
		Ui.type(login, R.id.et_account, "13800000000");
		Ui.type(login, R.id.et_pwd, "654321");
		Ui.click(login, R.id.btn_login);
		// The toast text comes from the server's reply, so the test waits for it.
		assertEquals("用户名或密码错误", Ui.awaitToast());
		assertFalse(login.isFinishing());
		// No screen was started, so the user stays on the login form.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEmptyAccountShowsTheAppsMessageAndSendsNothing() {
		// Counted first because the request log may already hold login calls, so the test compares
		// counts instead of checking that the call is absent.
		int before = Collections.frequency(Ui.requests(), LOGIN);
		Ui.type(login, R.id.et_pwd, "123456");
		Ui.click(login, R.id.btn_login);
		// Read right after the click without waiting, which works only because the empty-account
		// check happens before any network call.
		assertEquals(login.getString(R.string.login_error1), ShadowToast.getTextOfLatestToast());
		assertEquals(before, Collections.frequency(Ui.requests(), LOGIN));
	}
}
