package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

	@Test
	public void theListShowsTheShopsRouterNoticesNewestFirst() throws Exception {
		String mobile = newShop();
		String mac = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		bindRouter(mac, mobile);
		routerStateChanged(mac, 2);
		routerStateChanged(mac, 3);

		Activity home = Ui.login(mobile, "123456");
		Ui.click(home, R.id.iv_information);
		Activity list = Ui.next();
		assertTrue(list instanceof NotificationListActivity);
		final ListView lv = (ListView) list.findViewById(R.id.lv_notification);
		Ui.await(() -> lv.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("正常", text(lv, 0, R.id.tv_router_status));
		assertEquals("掉线", text(lv, 1, R.id.tv_router_status));
		assertEquals("路由器：" + mac, text(lv, 1, R.id.tv_router_mac));
	}

	private static String text(ListView lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Class<?> server(String name) throws Exception {
		Ui.server();
		return Class.forName("stubserver." + name, true, ClassLoader.getSystemClassLoader());
	}

	/** A new shop with its owner's login (password 123456); returns the mobile. */
	private static String newShop() throws Exception {
		Class<?> accounts = server("Accounts");
		Class<?> business = server("Accounts$Business");
		Object b = business.newInstance();
		Method nextId = accounts.getDeclaredMethod("nextId");
		nextId.setAccessible(true);
		business.getField("id").set(b, nextId.invoke(null));
		business.getField("name").set(b, "通知测试店");
		String mobile = "137" + String.format("%08d", (int) (Math.random() * 1e8));
		accounts.getMethod("create", String.class, String.class, String.class, business, boolean.class)
				.invoke(null, mobile, "123456", "店主", b, true);
		return mobile;
	}

	@SuppressWarnings("unchecked")
	private static void bindRouter(String mac, String mobile) throws Exception {
		Class<?> accounts = server("Accounts");
		Object account = accounts.getMethod("byMobile", String.class).invoke(null, mobile);
		Object b = account.getClass().getField("business").get(account);
		((Map<String, Object>) accounts.getField("BOUND_ROUTERS").get(null)).put(mac, b);
	}

	private static void routerStateChanged(String mac, int status) throws Exception {
		server("Stores").getMethod("routerStateChanged", String.class, int.class).invoke(null, mac, status);
	}
}
