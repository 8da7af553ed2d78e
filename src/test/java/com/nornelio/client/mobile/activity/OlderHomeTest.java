/*
 * Tests the older home screen, MainActivity, which is built directly after Ui.login() has set up
 * the session. menus and screens are parallel arrays of 11 entries each: clicking menus[i] must
 * start screens[i]. The application's queue of started intents is cleared first, so each click's
 * intent is the next one taken from the queue. Here hb_order opens VoucherCheckActivity, and both
 * hb_employee_manager and iv_order_remind open ShopOrderActivity.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.activity.ad.PushAdvertisementActivity;
import com.nornelio.client.mobile.activity.order.ShopOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {

	@Test
	public void eachMenuOpensItsScreenAndTheOwnersShopOpensItsInStoreOrders() {
		Ui.login();
		Application app = RuntimeEnvironment.getApplication();
		// Drops intents started during login, which would otherwise be read as the first menu's
		// result.
		shadowOf(app).clearNextStartedActivities();
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		int[] menus = { R.id.iv_mystore, R.id.iv_information, R.id.hb_ad, R.id.hb_order, R.id.hb_cloud_manger,
				R.id.hb_setting, R.id.hb_goods_manager, R.id.hb_store_net, R.id.hb_incoming, R.id.hb_employee_manager,
				R.id.iv_order_remind };
		Class<?>[] screens = { MyStoreInfoActivity.class, NotificationListActivity.class,
				PushAdvertisementActivity.class, VoucherCheckActivity.class, ManageRouteActivity.class,
				SettingActivity.class, ManageGoodsActivity.class, PublishGoodsActivity.class, AccountActivity.class,
				ShopOrderActivity.class, ShopOrderActivity.class };
		// One intent is taken per click; a click that started nothing would give null and fail
		// with a NullPointerException.
		for (int i = 0; i < menus.length; i++) {
			Ui.click(main, menus[i]);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
