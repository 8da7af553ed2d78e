package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.ad.FavorMenuActivity;
import com.nornelio.client.mobile.activity.ad.HistoryMessageActivity;
import com.nornelio.client.mobile.activity.ad.PushAdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

/** Releasing a coupon: push menu, the voucher form with its pickers, the preview, the history. */
@RunWith(RobolectricTestRunner.class)
public class VoucherReleaseTest {

	private static final String RELEASE = "POST /api/ApiTransfer/DaboApi url=/vouchers/release";

	@Test
	public void aReleasedCouponIsListedInTheHistory() {
		Activity edit = openVoucherForm();
		String money = String.valueOf(300 + new Random().nextInt(9000));
		Ui.click(edit, R.id.diy_voucher_money);
		Ui.type(edit, R.id.et_custom_money, money);
		Ui.type(edit, R.id.voucher_number, "50");
		Ui.click(edit, R.id.per_limits);
		clickPopupItem(2);
		assertEquals("3", ((TextView) edit.findViewById(R.id.per_limits)).getText().toString());
		Ui.click(edit, R.id.no_condition);
		// Custom validity: from today to four days on, through the date picker.
		Ui.click(edit, R.id.diy_push_time);
		pickDate(edit, R.id.tv_inputend, 4);
		Ui.click(edit, R.id.btn_next);

		Activity preview = Ui.awaitNext();
		assertTrue(preview instanceof VoucherPreviewActivity);
		Ui.click(preview, R.id.tv_right);
		Activity history = Ui.awaitNext();
		assertTrue(history instanceof HistoryMessageActivity);
		final View root = history.getWindow().getDecorView();
		final String title = money + "元代金券";
		Ui.await(() -> hasText(root, title));
		assertTrue(preview.isFinishing() && edit.isFinishing());
	}

	@Test
	public void anEndBeforeTheStartIsRefusedBeforeSending() {
		Activity edit = openVoucherForm();
		Ui.type(edit, R.id.voucher_number, "10");
		Ui.click(edit, R.id.no_condition);
		Ui.click(edit, R.id.diy_push_time);
		pickDate(edit, R.id.tv_inputstart, 5);
		pickDate(edit, R.id.tv_inputend, 2);
		int before = Collections.frequency(Ui.requests(), RELEASE);
		Ui.click(edit, R.id.btn_next);
		assertEquals(edit.getString(R.string.push_error11), ShadowToast.getTextOfLatestToast());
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

	/** Opens the date picker of the field, turns it to today plus the days, and sets it. */
	private static void pickDate(Activity activity, int field, int days) {
		activity.findViewById(field).performClick();
		Ui.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		turn(dialog.findViewById(R.id.np_date_year), c.get(Calendar.YEAR));
		turn(dialog.findViewById(R.id.np_date_month), c.get(Calendar.MONTH) + 1);
		turn(dialog.findViewById(R.id.np_date_day), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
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

	private static void clickPopupItem(int index) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
		Ui.idle();
	}

	private static boolean hasText(View v, String text) {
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
