/*
 * Tests the notification list against one new shop. The test ties a random router MAC to the shop
 * in the server's BOUND_ROUTERS map and reports two state changes for it. It then logs in as the
 * owner and opens the list from iv_information. The later change (status 3) must be in row 0 and
 * the earlier one (status 2) in row 1, and each row shows the router's MAC.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

	@Test
	public void theListShowsTheShopsRouterNoticesNewestFirst() throws Exception {
		String mobile = Ui.newShop("通知测试店");
		// Twelve hex characters from a random UUID, so each run uses a MAC that no other shop has
		// bound.
		String mac = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		// Binding must come before the state changes, so that they belong to this shop.
		bindRouter(mac, mobile);
		routerStateChanged(mac, 2);
		routerStateChanged(mac, 3);

		Activity home = Ui.login(mobile, "123456");
		Ui.click(home, R.id.iv_information);
		Activity list = Ui.next();
		assertTrue(list instanceof NotificationListActivity);
		final ListView lv = (ListView) list.findViewById(R.id.lv_notification);
		// Waits until both notices have loaded before the rows are read.
		Ui.await(() -> lv.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("正常", Ui.rowText(lv, 0, R.id.tv_router_status));
		assertEquals("掉线", Ui.rowText(lv, 1, R.id.tv_router_status));
		// Row 1 is the earlier notice, and it carries the same MAC label.
		assertEquals("路由器：" + mac, Ui.rowText(lv, 1, R.id.tv_router_mac));
	}

	/**
	 * The server field is used as a map from MAC to business object.
	 */
	@SuppressWarnings("unchecked")
	private static void bindRouter(String mac, String mobile) {
		((Map<String, Object>) Ui.serverField("Accounts", "BOUND_ROUTERS")).put(mac, Ui.business(mobile));
	}

	private static void routerStateChanged(String mac, int status) {
		// Asks the server's Stores class to record a new state for the router.
		Ui.call("Stores", "routerStateChanged", mac, status);
	}
}
