/*
 * Drives the voucher form reached through openVoucherForm and fills its amount, count, per-person
 * limit, condition and validity. It checks that a good form goes through the preview to the
 * history list, where the coupon title appears. It also checks that a bad form is stopped with a
 * toast while no release request is logged. Each refusal test counts RELEASE entries in
 * Ui.requests() before and after tapping next, so an unchanged count shows the form refused
 * locally. The last test feeds key events to the custom amount field to check its upper bound.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.ad.FavorMenuActivity;
import com.nornelio.client.mobile.activity.ad.HistoryMessageActivity;
import com.nornelio.client.mobile.activity.ad.PushAdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/** Releasing a coupon: push menu, the voucher form with its pickers, the preview, the history. */
@RunWith(RobolectricTestRunner.class)
public class VoucherReleaseTest {

	/**
	 * The entry Ui.requests() logs for a release call; counting it shows whether the app sent a
	 * release.
	 */
	private static final String RELEASE = "POST /api/ApiTransfer/DaboApi url=/vouchers/release";

	@Test
	public void aReleasedCouponIsListedInTheHistory() {
		Activity edit = openVoucherForm();
		// Gives an amount from 300 to 9299, which makes the history title unlikely to clash with
		// an earlier run's.
		String money = String.valueOf(300 + new Random().nextInt(9000));
		Ui.click(edit, R.id.diy_voucher_money);
		Ui.type(edit, R.id.et_custom_money, money);
		Ui.type(edit, R.id.voucher_number, "50");
		Ui.click(edit, R.id.per_limits);
		// Item index 2 of the limit popup puts "3" into the field, as the next line asserts.
		clickPopupItem(2);
		assertEquals("3", ((TextView) edit.findViewById(R.id.per_limits)).getText().toString());
		Ui.click(edit, R.id.no_condition);
		// Custom validity: from today to four days on, through the date picker.
		Ui.click(edit, R.id.diy_push_time);
		Ui.pickDate(edit, R.id.tv_inputend, 4);
		Ui.click(edit, R.id.btn_next);

		Activity preview = Ui.awaitNext();
		assertTrue(preview instanceof VoucherPreviewActivity);
		Ui.click(preview, R.id.tv_right);
		Activity history = Ui.awaitNext();
		assertTrue(history instanceof HistoryMessageActivity);
		final View root = history.getWindow().getDecorView();
		final String title = money + "元代金券";
		// The history loads asynchronously; hasText searches the whole window for the amount
		// followed by the title suffix.
		Ui.await(() -> hasText(root, title));
		// Publishing closes both the preview and the form.
		assertTrue(preview.isFinishing() && edit.isFinishing());
	}

	@Test
	public void anEndBeforeTheStartIsRefusedBeforeSending() {
		Activity edit = openVoucherForm();
		Ui.type(edit, R.id.voucher_number, "10");
		Ui.click(edit, R.id.no_condition);
		Ui.click(edit, R.id.diy_push_time);
		// The start is five days on and the end two days on, so the end lies before the start.
		Ui.pickDate(edit, R.id.tv_inputstart, 5);
		Ui.pickDate(edit, R.id.tv_inputend, 2);
		int before = Collections.frequency(Ui.requests(), RELEASE);
		Ui.click(edit, R.id.btn_next);
		assertEquals(edit.getString(R.string.push_error11), ShadowToast.getTextOfLatestToast());
		// An unchanged count shows no release request left the app.
		assertEquals(before, Collections.frequency(Ui.requests(), RELEASE));
	}

	@Test
	public void aCountOfZeroIsRefusedBeforeSending() {
		Activity edit = openVoucherForm();
		Ui.type(edit, R.id.voucher_number, "0");
		Ui.click(edit, R.id.no_condition);
		int before = Collections.frequency(Ui.requests(), RELEASE);
		Ui.click(edit, R.id.btn_next);
		assertEquals(edit.getString(R.string.voucher_num_cantbe_null), ShadowToast.getTextOfLatestToast());
		assertEquals(before, Collections.frequency(Ui.requests(), RELEASE));
	}

	@Test
	public void anEmptiedCustomAmountKeepsItsSymbolAndIsRefused() {
		Activity edit = openVoucherForm();
		Ui.click(edit, R.id.diy_voucher_money);
		Ui.type(edit, R.id.et_custom_money, "");
		// The expected text is the symbol of the default locale's currency as written in
		// Locale.CHINA; clearing the field leaves this prefix in place.
		String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(Locale.CHINA);
		assertEquals(symbol, Ui.text(edit, R.id.et_custom_money));
		Ui.type(edit, R.id.voucher_number, "10");
		Ui.click(edit, R.id.no_condition);
		int before = Collections.frequency(Ui.requests(), RELEASE);
		Ui.click(edit, R.id.btn_next);
		assertEquals(edit.getString(R.string.input_correct_money), ShadowToast.getTextOfLatestToast());
		assertEquals(before, Collections.frequency(Ui.requests(), RELEASE));
	}

	@Test
	public void aCustomAmountStopsAtTheLargestNumber() {
		Activity edit = openVoucherForm();
		Ui.click(edit, R.id.diy_voucher_money);
		Ui.type(edit, R.id.et_custom_money, "");
		// Eleven keys on the number pad: the last one would pass the largest amount and is dropped.
		EditText field = (EditText) edit.findViewById(R.id.et_custom_money);
		field.requestFocus();
		// The first ten digits spell 2147483647, which is Integer.MAX_VALUE; adding the eleventh
		// would give 21474836479, which is too large, so that key is dropped. Digit key codes run
		// in order from KEYCODE_0, so '4' maps to KEYCODE_0 + 4, and each key is sent as a down
		// and an up event.
		for (char c : "21474836479".toCharArray()) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
		}
		Ui.idle();
		String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(Locale.CHINA);
		assertEquals(symbol + "2147483647", Ui.text(edit, R.id.et_custom_money));
	}

	/** Home -> ads -> coupon menu -> voucher form. */
	private static Activity openVoucherForm() {
		Activity home = Ui.login();
		Ui.click(home, R.id.hb_ad);
		Activity ads = Ui.next();
		assertTrue(ads instanceof PushAdvertisementActivity);
		Ui.click(ads, R.id.iv_message_push);
		Activity menu = Ui.next();
		assertTrue(menu instanceof FavorMenuActivity);
		Ui.click(menu, R.id.hb_vouchers);
		Activity edit = Ui.next();
		assertTrue(edit instanceof VoucherEditActivity);
		return edit;
	}

	private static void clickPopupItem(int index) {
		((ViewGroup) Ui.latestPopup().getContentView()).getChildAt(index).performClick();
		Ui.idle();
	}

	private static boolean hasText(View v, String text) {
		// Only TextViews that are shown count, and a match may be part of a longer text; the
		// search goes depth-first through every ViewGroup child.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
