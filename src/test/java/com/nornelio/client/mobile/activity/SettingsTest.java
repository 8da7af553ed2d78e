/*
 * Walks the settings screen reached from home. One path changes the password through the SMS-code
 * screen and the old-password form. The other covers the version, update, about, help, feedback
 * and log-out rows. Each test logs in through openSettings and follows each click with Ui.next or
 * Ui.awaitNext. Server-side effects are checked through Ui.requests, Ui.serverField and Ui.login.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * This is the request line the feedback screen posts; tests count it in Ui.requests before and
	 * after a submit.
	 */
	private static final String FEEDBACK = "POST /api/SuggestionInfo/Create";

	@Test
	public void thePasswordIsChangedFromTheSettings() {
		// The shop is given a known old password, so the form can be tried with a wrong one and
		// the right one.
		String mobile = Ui.newShop("小店", "old123");
		Activity settings = openSettings(mobile, "old123");
		Ui.click(settings, R.id.ly_changepwd);
		Activity forget = Ui.next();
		assertTrue(forget instanceof ForgetPwdActivity);
		assertEquals(mobile, Ui.text(forget, R.id.et_phone));
		// Clears earlier toasts so that awaitToast sees only the reply to the code request.
		ShadowToast.reset();
		Ui.click(forget, R.id.btn_getcode);
		assertEquals(forget.getString(R.string.send_succeed), Ui.awaitToast());
		// Ui.smsCode reads the code the server sent to this number.
		Ui.type(forget, R.id.et_code, Ui.smsCode(mobile));
		Ui.click(forget, R.id.btn_next);
		Activity set = Ui.awaitNext();
		assertTrue(set instanceof SetNewPwdActivity);

		// change returns the latest toast. These first two are refused by the screen itself: an
		// empty old password, then a confirmation that differs.
		assertEquals(set.getString(R.string.password_error1), change(set, "", "new456", "new456"));
		assertEquals(set.getString(R.string.password_error5), change(set, "old123", "new456", "new465"));
		ShadowToast.reset();
		// A wrong old password passes the screen's checks and is refused by the server, hence the
		// wait for the toast.
		change(set, "bad999", "new456", "new456");
		assertEquals("原密码错误", Ui.awaitToast());
		change(set, "old123", "new456", "new456");
		Activity done = Ui.awaitNext();
		assertTrue(done instanceof ChangePwdSucceed);
		Ui.click(done, R.id.btn_sure);
		assertTrue(Ui.next() instanceof LoginActivity);
		// Logging in with the new password shows the server stored it.
		assertTrue(Ui.login(mobile, "new456") instanceof NewMainActivity);
	}

	@Test
	public void settingsShowTheVersionAboutHelpFeedbackAndLogOut() {
		Activity settings = openSettings("13800000000", "123456");
		// The version row and the about screen both show the label followed by 1.0.
		assertEquals(settings.getString(R.string.now_versions) + "1.0", Ui.text(settings, R.id.tv_version));
		Ui.click(settings, R.id.ly_update);
		assertEquals(settings.getString(R.string.now_versions_isnew), ShadowToast.getTextOfLatestToast());

		Ui.click(settings, R.id.ly_about);
		Activity about = Ui.next();
		assertEquals(settings.getString(R.string.now_versions) + "1.0", Ui.text(about, R.id.tv_ver));
		Ui.click(settings, R.id.ly_problem);
		assertEquals(settings.getString(R.string.common_problem), Ui.text(Ui.next(), R.id.title));

		Ui.click(settings, R.id.ly_suggestion);
		Activity feedback = Ui.next();
		// Earlier feedback posts are counted so the test can show that an empty submit sends
		// nothing.
		int sent = Collections.frequency(Ui.requests(), FEEDBACK);
		Ui.click(feedback, R.id.tv_submit);
		assertEquals(feedback.getString(R.string.suggestion_content), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Collections.frequency(Ui.requests(), FEEDBACK));
		// nanoTime makes the text unique, so finding it in the kept feedback shows that this
		// submission arrived.
		String words = "希望增加夜间模式 " + System.nanoTime();
		Ui.type(feedback, R.id.et_suggestion, words);
		ShadowToast.reset();
		Ui.click(feedback, R.id.tv_submit);
		assertEquals(feedback.getString(R.string.succeed), Ui.awaitToast());
		assertTrue(feedback.isFinishing());
		assertTrue(keptFeedback().contains(words));

		Ui.click(settings, R.id.btn_exit);
		assertEquals(settings.getString(R.string.exit_app), Ui.text(settings, R.id.tv_prompt));
		Ui.click(settings, R.id.tv_sure);
		// Moves the main looper two seconds ahead, which covers delayed work posted by the
		// log-out.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(Ui.next() instanceof LoginActivity);
		assertTrue(settings.isFinishing());
		// Log-out leaves an empty auth code.
		assertEquals("", UCUtils.getInstance().getAuthCode());
	}

	private static Activity openSettings(String mobile, String password) {
		Activity home = Ui.login(mobile, password);
		Ui.click(home, R.id.hb_setting);
		return Ui.next();
	}

	/**
	 * Fills the three fields, submits, and returns the latest toast text, which is an older toast
	 * if the submit showed none.
	 */
	private static String change(Activity set, String old, String password, String confirm) {
		Ui.type(set, R.id.ed_old_pwd, old);
		Ui.type(set, R.id.ed_new_pwd, password);
		Ui.type(set, R.id.ed_confirm_pwd, confirm);
		Ui.click(set, R.id.btn_complete);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The feedback the server keeps, as JSON. */
	private static String keptFeedback() {
		// The server's FEEDBACK store is turned into JSON text so that the test can search it for
		// the submitted words.
		return JSON.toJSONString(Ui.serverField("Accounts", "FEEDBACK"));
	}
}
