/*
 * Tests the group-buying check screen, which is reached from the home screen's hb_order button
 * after Ui.login() and held in the check field. A code is either tapped digit by digit on the
 * on-screen keys or encoded as a QR image whose path goes into the "stub.camera.frame" system
 * property before the scanner screen opens. A code that has passed the check is refused when it is
 * checked again. checkAndAwaitDialog is the shared step for every check, and it returns the
 * headline shown for the result. The property is set only by the scan test and is cleared after
 * every test.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Group-buying codes, typed on the screen's number pad or scanned: a code is good once. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyingCheckTest {

	/**
	 * Indexed by a digit's value, so this order must run from 0 to 9. For example, '7' - '0' is 7,
	 * which gives R.id.number_7.
	 */
	private static final int[] KEYS = { R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
			R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 };

	/**
	 * Set anew before each test, so no test sees a screen that another test has used.
	 */
	private Activity check;

	@Before
	public void openCheck() {
		Activity home = Ui.login();
		Ui.click(home, R.id.hb_order);
		check = Ui.next();
		assertTrue(check instanceof GroupBuyingCheckActivity);
	}

	@After
	public void noFrame() {
		// Cleared so that the QR frame from aScannedCodeIsChecked does not reach a scanner opened
		// by a later test.
		System.clearProperty("stub.camera.frame");
	}

	@Test
	public void aTypedCodeIsUsedUpAndRefusedTheSecondTime() {
		// A fresh code per test, because a code that has passed the check stays used up on the
		// server.
		String code = newCode();
		typeOnPad(code);
		assertEquals("验证成功", checkAndAwaitDialog());
		// After a successful check, the input field is empty again.
		assertEquals("", Ui.text(check, R.id.check_code));
		// Dismisses the result dialog before the same code is typed a second time.
		Ui.click(check, R.id.tv_sure);

		typeOnPad(code);
		assertEquals("验证失败", checkAndAwaitDialog());
		// The refusal reason in the gift view is the app's validation_consumption_cost string.
		assertEquals(check.getString(R.string.validation_consumption_cost), Ui.text(check, R.id.gift));
	}

	@Test
	public void anUnknownCodeIsRefused() {
		// Twelve zeros, which the test treats as a code the server never issued.
		typeOnPad("000000000000");
		assertEquals("验证失败", checkAndAwaitDialog());
		assertEquals("验证码不存在", Ui.text(check, R.id.gift));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aScannedCodeIsChecked() throws Exception {
		String code = newCode();
		// Must be set before tv_right is clicked, so that the scanner finds the frame when it
		// starts.
		System.setProperty("stub.camera.frame", qrCodePng(code).getPath());
		Ui.click(check, R.id.tv_right);
		Activity scanner = Ui.next();
		assertTrue(scanner instanceof MipcaActivityCapture);
		// Runs the queued work that lets the scanner read the frame and finish itself.
		Ui.idle();
		assertTrue(scanner.isFinishing());
		// Hands the scanner's result back to the check screen, which fills check_code with the
		// decoded text.
		Ui.returnTo(check, scanner);
		assertEquals(code, Ui.text(check, R.id.check_code));
		assertEquals("验证成功", checkAndAwaitDialog());
	}

	private void typeOnPad(String digits) {
		for (char d : digits.toCharArray()) {
			// Any character that is not a digit gives an index outside 0..9 and throws
			// ArrayIndexOutOfBoundsException.
			Ui.click(check, KEYS[d - '0']);
		}
		// Checks that every tap reached the field, in order.
		assertEquals(digits, Ui.text(check, R.id.check_code));
	}

	/** Taps 验证 and returns the headline of the dialog that answers. */
	private String checkAndAwaitDialog() {
		// Kept so that the wait below can tell the answer's dialog apart from one left by an
		// earlier check, such as the first check in aTypedCodeIsUsedUpAndRefusedTheSecondTime.
		final Dialog before = ShadowDialog.getLatestDialog();
		Ui.click(check, R.id.btn_check);
		Ui.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return Ui.text(check, R.id.promt);
	}

	/** A QR code image, as a customer's phone shows it, for the camera stand-in. */
	private static File qrCodePng(String text) throws Exception {
		// ZXing fits the symbol, with its quiet-zone margin, into 240 by 240 modules.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				// Set modules become black pixels and unset ones become white, as a decoder
				// expects.
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File f = File.createTempFile("qrcode", ".png");
		// The temp file is removed when the JVM exits, so repeated runs leave no images behind.
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}

	/** A customer buys the shop's group deal (no customer app exists: the server makes the code). */
	private static String newCode() {
		// Asks the server's Coupons class for a new code that belongs to the logged-in business
		// ID.
		return (String) Ui.call("Coupons", "newCode", UCUtils.getInstance().getBusinessID());
	}
}
