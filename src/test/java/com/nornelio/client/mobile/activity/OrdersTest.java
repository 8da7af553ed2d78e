/*
 * Tests how orders move between the lists of the three kinds of shop. The number passed to
 * Goods.newShop decides which screen hb_employee_manager opens: 10184 opens FastOrderActivity,
 * 10185 opens LongOrderActivity and 10183 opens ShopOrderActivity. Orders are made on the server,
 * found in a list through ids, and opened with openOrder. Each result is handed back with
 * receiveResult, and the test then clicks the target tab and waits with awaitOrder. The paging
 * tests rely on pages of 10 and on a footer row after the orders.
 */
package com.nornelio.client.mobile.activity;

import static com.nornelio.client.mobile.activity.GoodsTest.awaitFinished;
import static com.nornelio.client.mobile.activity.GoodsTest.home;
import static com.nornelio.client.mobile.activity.GoodsTest.list;
import static com.nornelio.client.mobile.activity.GoodsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.order.DealOrderActivity;
import com.nornelio.client.mobile.activity.order.FastOrderActivity;
import com.nornelio.client.mobile.activity.order.LongOrderActivity;
import com.nornelio.client.mobile.activity.order.ShopOrderActivity;
import com.nornelio.client.mobile.domain.Order;
import com.nornelio.client.mobile.logistics.LogisticsResult;
import com.nornelio.client.mobile.logistics.LogisticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

/** Orders of the three shop types move from list to list as the shop handles them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Test
	public void aFastOrderIsSentThenDeliveringThenDone() {
		String mobile = (String) Ui.call("Goods", "newShop", 10184);
		long id = (Long) Ui.call("Goods", "newOrder", mobile);
		Activity fast = open(home(mobile), R.id.hb_employee_manager);
		assertTrue(fast instanceof FastOrderActivity);
		ListView pending = list(fast, R.id.lv_fast_order_pending);
		Activity info = openOrder(pending, id);
		// A fast order's first action is the start-delivery label.
		assertEquals("开始配送", ((TextView) info.findViewById(R.id.btn_deal_order)).getText().toString());
		Ui.click(info, R.id.btn_deal_order);
		awaitFinished(info);
		// The result is handed back by hand, so the list screen reloads without the handled order.
		shadowOf(fast).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		assertFalse(ids(pending).contains(id));

		// This tab shows the delivery list.
		Ui.click(fast, R.id.tv_order_sure_cancel);
		awaitOrder(list(fast, R.id.lv_fast_order_delivery), id);
		// The server marks the order as received before the complete tab is opened.
		Ui.call("Goods", "receive", id);
		Ui.click(fast, R.id.tv_order_success);
		awaitOrder(list(fast, R.id.lv_fast_order_complete), id);
	}

	@Test
	public void aLongOrderSentByCourierIsConfirmedAndTrackedAndAnotherIsCancelled() throws Exception {
		String mobile = (String) Ui.call("Goods", "newShop", 10185);
		long sent = (Long) Ui.call("Goods", "newOrder", mobile);
		long cancelled = (Long) Ui.call("Goods", "newOrder", mobile);
		Activity orders = open(home(mobile), R.id.hb_employee_manager);
		assertTrue(orders instanceof LongOrderActivity);
		ListView pending = list(orders, R.id.lv_long_order_pending);
		Activity info = openOrder(pending, sent);
		Ui.click(info, R.id.btn_deal_order);
		Activity deal = Ui.next();
		ListView couriers = (ListView) deal.findViewById(R.id.lv_express);
		// Clicks the eighth courier row with a null view.
		couriers.performItemClick(null, 7, 0);
		Ui.type(deal, R.id.et_express_number, "SF" + sent);
		Ui.click(deal, R.id.btn_order_submit);
		awaitFinished(deal);
		// Results are passed back up the chain: from the send screen to the details, then from the
		// details to the list.
		shadowOf(info).receiveResult(deal.getIntent(), Activity.RESULT_OK, null);
		shadowOf(orders).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		assertFalse(ids(pending).contains(sent));
		Ui.click(orders, R.id.tv_order_deliver);
		awaitOrder(list(orders, R.id.lv_long_order_sure), sent);
		// the courier's tracking query is answered from the order's record
		LogisticsUtils logistics = LogisticsUtils.getInstance();
		// Builds the tracking URL for "shunfeng" and this waybill, fetches it over a plain URL
		// connection and parses the JSON.
		LogisticsResult track = logistics.getLogisticsResultFromJson(fetch(logistics.getLogisticsUrl("shunfeng", "SF" + sent)));
		assertEquals("1", track.status);
		// The first tracking entry mentions the waybill number, "SF" plus the order id.
		assertTrue(track.data.LogisticsInfos.get(0).content.contains("SF" + sent));

		// The second order is still pending, so it can be opened from the same list.
		Activity other = openOrder(pending, cancelled);
		Ui.click(other, R.id.btn_cancel_order);
		// Confirms the cancel in the dialog.
		Ui.click(other, R.id.tv_sure);
		awaitFinished(other);
		Ui.click(orders, R.id.tv_order_cancel);
		awaitOrder(list(orders, R.id.lv_long_order_cancel), cancelled);
	}

	@Test
	public void aFastOrderHandledOnAFullPageLeavesNoOrderUnfetched() {
		String mobile = (String) Ui.call("Goods", "newShop", 10184);
		// Eleven orders, one more than the first page of 10.
		for (int i = 0; i < 11; i++) {
			Ui.call("Goods", "newOrder", mobile);
		}
		Activity fast = open(home(mobile), R.id.hb_employee_manager);
		ListView pending = list(fast, R.id.lv_fast_order_pending);
		Ui.await(() -> ids(pending).size() == 10);
		// The first order on the page is the one handled.
		long id = ids(pending).get(0);
		Activity info = openOrder(pending, id);
		Ui.click(info, R.id.btn_deal_order);
		awaitFinished(info);
		shadowOf(fast).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		// ten orders are left; scrolling to the end shows them all
		Ui.await(() -> ids(pending).size() >= 9);
		pending.setSelection(pending.getCount() - 1);
		// Equality means the only row beyond the orders is the footer, so loading has stopped.
		Ui.await(() -> pending.getCount() == 1 + ids(pending).size());
		// 10 is the 11 orders less the one that was handled.
		assertEquals(10, ids(pending).size());
		assertFalse(ids(pending).contains(id));
	}

	@Test
	public void anOrderSentByATypedCourierShowsThatCourier() {
		String mobile = (String) Ui.call("Goods", "newShop", 10185);
		long id = (Long) Ui.call("Goods", "newOrder", mobile);
		Activity orders = open(home(mobile), R.id.hb_employee_manager);
		Activity info = openOrder(list(orders, R.id.lv_long_order_pending), id);
		Ui.click(info, R.id.btn_deal_order);
		Activity deal = Ui.next();
		// a courier not in the list is typed in the field under it
		ListView couriers = (ListView) deal.findViewById(R.id.lv_express);
		// Builds the last row with no view to recycle and types into its courier-name field.
		View other = couriers.getAdapter().getView(couriers.getCount() - 1, null, couriers);
		((TextView) other.findViewById(R.id.et_express_name)).setText("AAE快递");
		Ui.type(deal, R.id.et_express_number, "AE" + id);
		Ui.click(deal, R.id.btn_order_submit);
		awaitFinished(deal);
		Ui.click(orders, R.id.tv_order_deliver);
		Activity sent = openOrder(list(orders, R.id.lv_long_order_sure), id);
		assertEquals("AAE快递", Ui.text(sent, R.id.tv_express_name));
	}

	@Test
	public void theOrdersScreenShowsOnePendingListAfterARotation() {
		String mobile = (String) Ui.call("Goods", "newShop", 10185);
		Ui.click(home(mobile), R.id.hb_employee_manager);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built from the captured intent through a controller, so the screen can be recreated.
		ActivityController<LongOrderActivity> screen = Robolectric.buildActivity(LongOrderActivity.class, intent).setup();
		// Makes sure the pending list is present before the rotation.
		list(screen.get(), R.id.lv_long_order_pending);
		screen.recreate();
		// Lets the restored screen finish its queued work before its content is counted.
		Ui.idle();
		// the restored pending tab is the only one in the content
		ViewGroup content = (ViewGroup) screen.get().findViewById(R.id.order_content);
		int lists = 0;
		// Counts the children of the content that hold a pending list; a duplicated restored tab
		// would make this 2.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(R.id.lv_long_order_pending) != null) {
				lists++;
			}
		}
		assertEquals(1, lists);
	}

	@Test
	public void anInStoreOrderIsDoneWhenItsCodeIsUsedAndTheCodeIsRefusedAfter() {
		// The request that uses a code, counted to show that the second use sends nothing.
		String use = "GET /api/VerifyInfo/Update";
		String mobile = (String) Ui.call("Goods", "newShop", 10183);
		long id = (Long) Ui.call("Goods", "newOrder", mobile);
		String code = (String) Ui.call("Goods", "consumeCode", id);
		Activity shop = open(home(mobile), R.id.hb_employee_manager);
		assertTrue(shop instanceof ShopOrderActivity);
		Ui.click(shop, R.id.tv_order_pending);
		// This tab holds the orders waiting for their code to be used.
		awaitOrder(list(shop, R.id.lv_shop_order_consume), id);

		Activity info = verify(shop, code);
		// Before use, the order's details show the unverified status.
		assertEquals("未验证", Ui.text(info, R.id.tv_verify_statue));
		Ui.click(info, R.id.btn_sure_use);
		awaitFinished(info);
		Ui.click(shop, R.id.tv_order_success);
		awaitOrder(list(shop, R.id.lv_shop_order_complete), id);

		info = verify(shop, code);
		assertEquals("已验证", Ui.text(info, R.id.tv_verify_statue));
		// Counted before the second use, which must be refused without a request.
		int used = Collections.frequency(Ui.requests(), use);
		Ui.click(info, R.id.btn_sure_use);
		assertEquals(info.getString(R.string.validation_consumption_cost), ShadowToast.getTextOfLatestToast());
		assertEquals(used, Collections.frequency(Ui.requests(), use));
		// The refused use keeps the details screen open.
		assertFalse(info.isFinishing());
	}

	@Test
	public void anOrderAlreadySentIsRefusedAgain() {
		String mobile = (String) Ui.call("Goods", "newShop", 10185);
		long id = (Long) Ui.call("Goods", "newOrder", mobile);
		Ui.login(mobile, "123456");
		// two employees have the order's send screen open
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealOrderActivity.class).putExtra("orderID", id);
		Activity first = Robolectric.buildActivity(DealOrderActivity.class, intent).setup().get();
		Activity second = Robolectric.buildActivity(DealOrderActivity.class, intent).setup().get();
		sendWithoutCourier(first);
		awaitFinished(first);
		sendWithoutCourier(second);
		// The second send waits for the already-sent toast and keeps its screen.
		awaitToast("该订单已发货");
		assertFalse(second.isFinishing());
	}

	@Test
	public void aListPagesToItsEndWithoutRepeats() {
		String mobile = (String) Ui.call("Goods", "newShop", 10183);
		// Twelve orders: one full page of 10 plus 2 on the next.
		for (int i = 0; i < 12; i++) {
			Ui.call("Goods", "newOrder", mobile);
		}
		Activity shop = open(home(mobile), R.id.hb_employee_manager);
		Ui.click(shop, R.id.tv_order_pending);
		ListView lv = list(shop, R.id.lv_shop_order_consume);
		Ui.await(() -> ids(lv).size() == 10);
		// scrolling to the end brings the footer up, which loads the next page
		lv.setSelection(lv.getCount() - 1);
		Ui.await(() -> ids(lv).size() >= 12);
		// Lets any further load settle, so a repeated page would show in the counts below.
		Ui.idle();
		assertEquals(12, ids(lv).size());
		// The set has 12 members only if no order appears twice.
		assertEquals(12, new HashSet<Long>(ids(lv)).size());
		// 13 rows: 12 orders and the footer.
		assertEquals(1 + 12, lv.getCount());
	}

	// ---- helpers ----

	/** The ids of the orders a list shows. */
	private static List<Long> ids(ListView lv) {
		List<Long> ids = new ArrayList<Long>();
		ListAdapter a = lv.getAdapter();
		// A list with no adapter yet gives an empty result.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			try {
				// Rows whose item is not an Order are skipped.
				if (a.getItem(i) instanceof Order) {
					ids.add(((Order) a.getItem(i)).OrderID);
				}
			} catch (IndexOutOfBoundsException footer) {
				break;
			}
		}
		return ids;
	}

	private static void awaitOrder(ListView lv, long id) {
		Ui.await(() -> ids(lv).contains(id));
	}

	/** Opens an order of a list (one row under the list's header) and waits for its details. */
	private static Activity openOrder(ListView lv, long id) {
		awaitOrder(lv, id);
		// The position is the index plus 1 for the header row; for example, an order at index 2 is
		// clicked at position 3.
		lv.performItemClick(null, 1 + ids(lv).indexOf(id), 0);
		Activity info = Ui.next();
		// Waits until the details screen has built its action button.
		Ui.await(() -> info.findViewById(R.id.btn_deal_order) != null);
		return info;
	}

	private static Activity verify(Activity shop, String code) {
		// Opens the verify form on the shop screen, types the code and submits it; the details
		// that open are returned.
		Ui.click(shop, R.id.tv_order_verify);
		Ui.type(shop, R.id.et_verify, code);
		Ui.click(shop, R.id.btn_submit);
		return Ui.awaitNext();
	}

	private static void sendWithoutCourier(Activity deal) {
		// Chooses sending without a courier, submits, and confirms the dialog.
		Ui.click(deal, R.id.tv_order_no_express);
		Ui.click(deal, R.id.btn_no_submit);
		Ui.click(deal, R.id.tv_sure);
	}

	private static void awaitToast(String text) {
		Ui.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The "\\A" delimiter makes the whole stream one token; an empty body would throw
		// NoSuchElementException.
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text;
	}
}
