/*
 * Covers the shop's handling of coupon requests: each test creates a request on the server for a
 * fresh customer number and opens VoucherCheckActivity. It then finds that customer's row by the
 * masked number and taps confirm or refuse, then the dialog's sure button. The result is checked
 * three ways: the toast, the status the server stores, and the list shown when the screen is
 * opened again. findRow and awaitRow depend on the list's row layout: a pending row holds
 * wait_process and a confirmed row holds tv_message.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** Customers' requests to use a coupon: the shop confirms or refuses each from the list. */
@RunWith(RobolectricTestRunner.class)
public class VoucherCheckTest {

	@Test
	public void aConfirmedRequestMovesToTheConfirmedRows() {
		Ui.login();
		// A random number keeps this test's row apart from rows that earlier runs left in the same
		// list.
		String mobile = freshMobile();
		int id = newRequest(mobile);
		Activity check = Robolectric.buildActivity(VoucherCheckActivity.class).setup().get();
		View row = awaitRow(check, mobile, R.id.wait_process);
		row.findViewById(R.id.tv_confirm).performClick();
		Ui.click(check, R.id.tv_sure);
		assertEquals(check.getString(R.string.voucher_confirmed), Ui.awaitToast());
		// Confirming sets the server status to 1; refusing sets it to 2 in the test below.
		assertEquals(1, requestStatus(id));
		// After confirmation the same customer's row holds tv_message instead of wait_process.
		assertNotNull(awaitRow(check, mobile, R.id.tv_message));
		// Opened again, the list still shows it as confirmed.
		Activity again = Robolectric.buildActivity(VoucherCheckActivity.class).setup().get();
		assertNotNull(awaitRow(again, mobile, R.id.tv_message));
	}

	@Test
	public void aRefusedRequestLeavesTheList() {
		Ui.login();
		String mobile = freshMobile();
		int id = newRequest(mobile);
		final Activity check = Robolectric.buildActivity(VoucherCheckActivity.class).setup().get();
		View row = awaitRow(check, mobile, R.id.wait_process);
		row.findViewById(R.id.tv_refuse).performClick();
		Ui.click(check, R.id.tv_sure);
		assertEquals(check.getString(R.string.voucher_refused), Ui.awaitToast());
		assertEquals(2, requestStatus(id));
		// The refused row is expected to disappear from the open list without reopening the
		// screen.
		Ui.await(() -> findRow(check, mobile) == null);
		// Opened again, the list (never empty: the seeded confirmed request) lacks it.
		final VoucherCheckActivity again = Robolectric.buildActivity(VoucherCheckActivity.class).setup().get();
		// Waiting until data is loaded keeps the loop below from passing on a list that is still
		// empty.
		Ui.await(() -> !again.data.isEmpty());
		for (VoucherCheckInfoResult.VoucherRequestInfo r : again.data) {
			assertNotEquals(id, r.Id);
		}
	}

	private static String freshMobile() {
		// nextInt(100000000) gives 0 to 99999999, and %08d pads it to eight digits, so 42 becomes
		// "00000042" and every number has eleven characters.
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** The row of the customer's request, as the list masks the number ("137****5678"). */
	private static View findRow(Activity check, String mobile) {
		// Keeps the first three and the last four characters with four asterisks between, so an
		// eleven-character number stays eleven characters long.
		String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
		ListView list = ((PullToRefreshListView) check.findViewById(R.id.lv_voucher)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			for (int id : new int[] { R.id.wait_process, R.id.tv_message }) {
				TextView tv = (TextView) row.findViewById(id);
				// Rows with no height are skipped, so a child not laid out yet cannot match; the
				// first row whose pending or confirmed text starts with the masked number is
				// returned.
				if (tv != null && row.getHeight() > 0 && tv.getText().toString().startsWith(masked)) {
					return row;
				}
			}
		}
		return null;
	}

	private static View awaitRow(final Activity check, final String mobile, final int textId) {
		Ui.await(() -> {
			View row = findRow(check, mobile);
			// The row must also contain the view for the expected state, so a pending row does not
			// satisfy a wait for the confirmed layout.
			return row != null && row.findViewById(textId) != null;
		});
		// The lambda cannot hand the view out, so the row is looked up once more after the wait.
		return findRow(check, mobile);
	}

	// ---- the server's customers (no customer app exists) ----

	private static int newRequest(String mobile) {
		// Creates the request on the server for the logged-in business and returns its id from the
		// reply's id field.
		Object r = Ui.call("Coupons", "newRequest", UCUtils.getInstance().getBusinessID(), mobile);
		return (Integer) Ui.field(r, "id");
	}

	private static int requestStatus(int id) {
		return (Integer) Ui.call("Coupons", "requestStatus", id);
	}
}
