/*
 * Checks buying push packages from the top-up screen, both when the payment SDK reports the order
 * unpaid and when the nested shadow class replaces it to report a paid order. Both tests reach the
 * screen through openTopUp, tap a package row through buy, and then check the server-side record
 * of orders and quota that orders() and the Money call read. The shadow verifies the order's RSA
 * signature against TopUpActivity.RSA_PUBLIC and stores the result in a static flag that the paid
 * test resets before buying and reads afterwards.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.ad.TopUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 6: buying pushes with Alipay; the stand-in answers unpaid, a shadow here answers paid. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

	/** Alipay answering paid, after checking the order's signature with the key the server handed out. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * Written by pay() and read by the test thread, so it is volatile and the write is visible
		 * across threads; it keeps its value between tests, so a test must reset it before relying
		 * on it.
		 */
		static volatile boolean signatureGood;

		@Implementation
		protected String pay(String orderInfo) throws Exception {
			// The marker `&sign="` is seven characters long, so the signature value starts at at +
			// 7 and runs up to the next double quote; it is URL-decoded before being
			// Base64-decoded.
			int at = orderInfo.indexOf("&sign=\"");
			String sign = URLDecoder.decode(orderInfo.substring(at + 7, orderInfo.indexOf('"', at + 7)), "UTF-8");
			Signature verify = Signature.getInstance("SHA1withRSA");
			// The public key is a Base64 string holding an X.509 SubjectPublicKeyInfo, which is
			// the form X509EncodedKeySpec expects.
			verify.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(TopUpActivity.RSA_PUBLIC))));
			// The signed content is everything before `&sign`, so the signature itself never takes
			// part in the check.
			verify.update(orderInfo.substring(0, at).getBytes("UTF-8"));
			signatureGood = verify.verify(Base64.getDecoder().decode(sign));
			// The reply carries status 9000 and echoes the order back with success set to "true".
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
	}

	@Test
	public void buyingAPackageCreatesAnOrderThatStaysUnpaid() throws Exception {
		Activity topUp = openTopUp();
		// The size is taken before buying, so the check holds however many orders earlier tests
		// left on this account.
		int orders = orders().size();
		// Clears earlier toasts, so the one awaited below has to come from this purchase.
		ShadowToast.reset();
		buy(topUp, 2);
		assertEquals(topUp.getString(R.string.alipay10), Ui.awaitToast());
		assertEquals(orders + 1, orders().size());
		// The new order is expected to be appended, so it sits at the old size as its index.
		Object order = orders().get(orders);
		assertEquals(2, Ui.field(order, "packageId"));
		assertEquals(false, Ui.field(order, "paid"));
		assertTrue(!topUp.isFinishing());
	}

	/**
	 * Robolectric applies shadows only to instrumented classes, so the SDK's package is listed as
	 * well as the shadow.
	 */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
	public void aPaidOrderReturnsToTheAccount() throws Exception {
		Activity topUp = openTopUp();
		// Reset first, so a true left over from an earlier run cannot make this test pass.
		PaidPayTask.signatureGood = false;
		ShadowToast.reset();
		buy(topUp, 1);
		assertEquals(topUp.getString(R.string.alipay1), Ui.awaitToast());
		assertTrue(PaidPayTask.signatureGood);
		assertTrue(topUp.isFinishing());
		// A paid order also closes the withdrawal screen still held in its static instance field,
		// and the app then starts the account screen.
		assertTrue(AccountDrawMoneyActivity.instance.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Home, the account, the withdrawal page, then the top-up with its quota and packages shown. */
	private static Activity openTopUp() throws Exception {
		Activity home = Ui.login();
		Ui.click(home, R.id.hb_incoming);
		Activity account = Ui.awaitNext();
		Ui.click(account, R.id.ly_account);
		Activity draw = Ui.next();
		Ui.click(draw, R.id.btn_full);
		final Activity topUp = Ui.next();
		assertTrue(topUp instanceof TopUpActivity);
		final ListView list = (ListView) topUp.findViewById(R.id.lv_buy_push);
		// The package rows and the quota both load asynchronously, so the checks wait for four
		// rows and a non-empty quota text.
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 4 && Ui.text(topUp, R.id.textView2).length() > 0;
			}
		});
		// The shown quota must equal what the server holds for the logged-in business.
		int quota = (Integer) Ui.call("Money", "pushQuota", Ui.business("13800000000"));
		assertEquals(String.valueOf(quota), Ui.text(topUp, R.id.textView2));
		assertEquals("100条", ((TextView) list.getChildAt(1).findViewById(R.id.tv_push_number)).getText().toString());
		assertEquals("￥10.0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
		return topUp;
	}

	/** Taps the buy button of the n-th package. */
	private static void buy(Activity topUp, int n) {
		ListView list = (ListView) topUp.findViewById(R.id.lv_buy_push);
		View row = list.getChildAt(n);
		// performClick returns true only when a click listener is attached, so this also fails if
		// the button is not wired.
		assertTrue(row.findViewById(R.id.btn_buy).performClick());
		Ui.idle();
	}

	private static List<?> orders() {
		// Reads the private orders list of the server's money record by reflection through
		// Ui.field.
		return (List<?>) Ui.field(Ui.money("13800000000"), "orders");
	}
}
