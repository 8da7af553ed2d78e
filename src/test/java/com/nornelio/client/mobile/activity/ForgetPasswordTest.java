/*
 * Tests the password reset reached from the login screen's forgot link. An SMS code sent to a
 * registered number unlocks the new-password screen, after which only the new password logs in.
 * openForget saves the guide flag as false before launching, and the launched screen is treated as
 * the login screen. sendCode waits for the code-sent toast, and the tests then read the code from
 * the server's store. Request counts around refused input show that the phone and password checks
 * run before anything is sent.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	/**
	 * Request keys counted to prove that a refused phone or password sent nothing.
	 */
	private static final String SEND = "POST /api/SMS/SendSMSCodeNoLogin";
	private static final String NEW_PASSWORD = "POST /api/BusinessUser/NewPassWord";

	@Test
	public void aForgottenPasswordIsSetAgainWithAnSmsCode() {
		// A shop whose owner's password is old123, so the reset can be shown to replace it.
		String mobile = Ui.newShop("小店", "old123");
		Activity forget = openForget();
		sendCode(forget, mobile);
		Ui.type(forget, R.id.et_code, Ui.smsCode(mobile));
		Ui.click(forget, R.id.btn_next);
		Activity set = Ui.awaitNext();
		assertTrue(set instanceof SetNewLoginPwdActivity);
		Ui.type(set, R.id.ed_new_pwd, "new456");
		Ui.type(set, R.id.ed_confirm_pwd, "new456");
		Ui.click(set, R.id.btn_complete);
		Activity done = Ui.awaitNext();
		assertTrue(done instanceof ChangePwdSucceed);
		Ui.click(done, R.id.btn_sure);
		Activity login = Ui.next();
		assertTrue(login instanceof LoginActivity);

		Ui.type(login, R.id.et_account, mobile);
		Ui.type(login, R.id.et_pwd, "old123");
		ShadowToast.reset();
		Ui.click(login, R.id.btn_login);
		// After the reset the old password is refused and only new456 reaches the home screen.
		assertEquals("用户名或密码错误", Ui.awaitToast());
		Ui.type(login, R.id.et_pwd, "new456");
		Ui.click(login, R.id.btn_login);
		assertTrue(Ui.awaitNext() instanceof NewMainActivity);
	}

	@Test
	public void theNumberAndTheCodeAreChecked() {
		Activity forget = openForget();
		int sent = Collections.frequency(Ui.requests(), SEND);
		// Too short for a mobile, so it is refused locally and no send request is made.
		Ui.type(forget, R.id.et_phone, "12345");
		Ui.click(forget, R.id.btn_getcode);
		assertEquals(forget.getString(R.string.right_phone), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Collections.frequency(Ui.requests(), SEND));

		ShadowToast.reset();
		// A well-formed but unregistered number reaches the server, which answers with the
		// not-registered toast.
		Ui.type(forget, R.id.et_phone, "15299990000");
		Ui.click(forget, R.id.btn_getcode);
		assertEquals("该手机号尚未注册", Ui.awaitToast());

		String mobile = Ui.newShop("小店", "old123");
		sendCode(forget, mobile);
		// A three-digit code is refused locally, with the input_code_error resource as its toast.
		Ui.type(forget, R.id.et_code, "123");
		Ui.click(forget, R.id.btn_next);
		assertEquals(forget.getString(R.string.input_code_error), ShadowToast.getTextOfLatestToast());
		String code = Ui.smsCode(mobile);
		ShadowToast.reset();
		// Always sends a code that differs from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		Ui.type(forget, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		Ui.click(forget, R.id.btn_next);
		assertEquals("验证码错误", Ui.awaitToast());
		assertFalse(forget.isFinishing());
	}

	@Test
	public void theNewPasswordIsCheckedBeforeItIsSent() {
		String mobile = Ui.newShop("小店", "old123");
		Activity forget = openForget();
		sendCode(forget, mobile);
		Ui.type(forget, R.id.et_code, Ui.smsCode(mobile));
		Ui.click(forget, R.id.btn_next);
		Activity set = Ui.awaitNext();
		int sent = Collections.frequency(Ui.requests(), NEW_PASSWORD);
		// Each pair is refused with its own resource text: empty, spaces only, abc, and a
		// confirmation that differs only in its last character.
		assertEquals(set.getString(R.string.password_new), complete(set, "", ""));
		assertEquals(set.getString(R.string.password_error2), complete(set, "      ", "      "));
		assertEquals(set.getString(R.string.password_error4), complete(set, "abc", "abc"));
		assertEquals(set.getString(R.string.password_error5), complete(set, "abc123", "abc124"));
		assertEquals(sent, Collections.frequency(Ui.requests(), NEW_PASSWORD));
	}

	private static void sendCode(Activity forget, String mobile) {
		ShadowToast.reset();
		Ui.type(forget, R.id.et_phone, mobile);
		Ui.click(forget, R.id.btn_getcode);
		assertEquals("验证码已发送", Ui.awaitToast());
	}

	private static String complete(Activity set, String password, String confirm) {
		Ui.type(set, R.id.ed_new_pwd, password);
		Ui.type(set, R.id.ed_confirm_pwd, confirm);
		Ui.click(set, R.id.btn_complete);
		// Reads the latest toast at once, so these checks rely on the refusal being shown
		// synchronously on the click.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity openForget() {
		UCUtils.getInstance().saveIsGuide(false);
		Activity login = Ui.launch();
		Ui.click(login, R.id.tv_forget_pwd);
		return Ui.next();
	}

}
