/*
 * Tests goods management and publishing, each on a shop made through the store's Goods helpers.
 * The tests cover moving a product between the on-sale and off-shelf lists, the menus on the
 * management screen, paging the product library by brand, and publishing from the library, from a
 * scanned bar code or by hand, plus the on-sale picker. home logs in, clears pending starts and
 * builds the older home screen directly, so later starts come from its clicks. List helpers find
 * products by SaleProduct name in a list's adapter, and waits poll with Ui.await.
 * ShadowLooper.idleMainLooper advances the main looper 300 ms before popups on the publish screen
 * are used.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.domain.SaleProduct;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Goods: on sale and off the shelf, publishing from the library or a bar code. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	/**
	 * Shared by the tests to inspect and clear the activities the app has started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aProductTakenOffTheShelfMovesListsAndIsBackOnSaleWhenEdited() {
		String mobile = (String) Ui.call("Goods", "newShop", 10183);
		Ui.call("Goods", "newProduct", mobile, "桂花糕");
		Activity manage = open(home(mobile), R.id.hb_goods_manager);
		ListView onSale = list(manage, R.id.lv_onsale);
		click(onSale, "桂花糕");
		// The popup's stop button takes the product off the shelf, so it must leave the on-sale
		// list and the count must drop to 0.
		Ui.popupClick(R.id.btn_stop);
		awaitRow(onSale, "桂花糕", false);
		assertEquals("出售中：0", ((TextView) manage.findViewById(R.id.tv_onsale_count)).getText().toString());

		// Switches to the off-shelf tab; its list only exists once that page has come up.
		Ui.click(manage, R.id.tv_sale_out);
		ListView saleOut = list(manage, R.id.lv_saleout);
		click(saleOut, "桂花糕");
		Ui.popupClick(R.id.btn_compile);
		Activity edit = Ui.next();
		Ui.type(edit, R.id.et_product_price, "12.5");
		// Publishing the edited product finishes the edit screen. Returning to the management
		// screen must show it on sale and no longer off the shelf.
		Ui.click(edit, R.id.btn_pulish);
		awaitFinished(edit);
		Ui.returnTo(manage, edit);
		awaitRow(onSale, "桂花糕", true);
		assertEquals(-1, row(saleOut, "桂花糕"));
	}

	@Test
	public void theGoodsMenusOpenPublishingAndTheShopsOtherScreens() {
		Activity manage = open(home((String) Ui.call("Goods", "newShop", 10183)), R.id.hb_goods_manager);
		Ui.click(manage, R.id.btn_right);
		Ui.popupClick(R.id.btn_library);
		// Only the started intent's class is checked; the library and settings screens are not
		// created.
		assertEquals(LibraryProductActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Ui.click(manage, R.id.btn_more);
		Ui.popupClick(R.id.tv_settting);
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a code scanned from the "+" menu is looked up as on the publish screen
		Ui.click(manage, R.id.btn_right);
		// scan returns the screen started next, which here is the publish screen.
		assertTrue(scan(manage, "6901001000000") instanceof PublishGoodsActivity);
		// The publish screen needs the looper advanced before it starts the filled form.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Activity form = Ui.awaitNext();
		assertEquals("康师傅香辣牛肉面", ((TextView) form.findViewById(R.id.et_product_describe)).getText().toString());
	}

	@Test
	public void eachBrandOfTheLibraryPagesToItsEnd() {
		Activity publish = open(home((String) Ui.call("Goods", "newShop", 10183)), R.id.hb_store_net);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Ui.popupClick(R.id.btn_library);
		Activity library = Ui.next();
		ListView items = (ListView) library.findViewById(R.id.lv_library_info);
		// 康师傅 has 12 products, 统一 2
		int[] picks = { 0, 1, 0 };
		for (int i = 0; i < picks.length; i++) {
			int brand = picks[i];
			if (i > 0) {
				// From the second pick on, the title reopens the brand picker.
				Ui.click(library, R.id.title);
			}
			Ui.await(() -> brands() != null && brands().getAdapter() != null && brands().getAdapter().getCount() == 2);
			brands().performItemClick(null, brand, 0);
			// First pages: 10 for the first brand, and all 2 for the second.
			int pageOne = brand == 0 ? 10 : 2;
			Ui.await(() -> products(items) == pageOne);
			if (brand == 0) {
				// Selecting the last row makes the list load the rest: 10 + 2 = 12 products.
				items.setSelection(items.getCount() - 1);
				Ui.await(() -> products(items) == 12);
			}
		}
	}

	@Test
	public void aProductFromTheLibraryIsPublishedAndOnSale() {
		Activity publish = open(home((String) Ui.call("Goods", "newShop", 10183)), R.id.hb_store_net);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Ui.popupClick(R.id.btn_library);
		Activity library = Ui.next();
		// the categories come up with the first one's brands; pick the first brand
		Ui.await(() -> brands() != null && brands().getAdapter() != null && brands().getAdapter().getCount() == 2);
		brands().performItemClick(null, 0, 0);
		ListView items = (ListView) library.findViewById(R.id.lv_library_info);
		Ui.await(() -> items.getAdapter().getCount() > 1);
		// Library items are ProductInfo objects; the first brand's first product is checked by
		// name.
		assertEquals("康师傅红烧牛肉面", ((GetBarCodeListByCBResult.ProductInfo) items.getAdapter().getItem(0)).Name);
		items.performItemClick(null, 0, 0);

		Activity form = Ui.next();
		// The price comes from the library entry, so only the stock has to be typed.
		assertEquals("3.5", ((TextView) form.findViewById(R.id.et_product_price)).getText().toString());
		Ui.type(form, R.id.et_product_inventory, "20");
		Ui.click(form, R.id.btn_pulish);
		Activity succeed = Ui.awaitNext();
		assertTrue(succeed instanceof SucceedActivity);
		Ui.click(succeed, R.id.tv_atonce_look);
		// The screen opened by the look-now button must list the published product on sale.
		awaitRow(list(Ui.next(), R.id.lv_onsale), "康师傅红烧牛肉面", true);
	}

	@Test
	public void aScannedBarCodeFillsTheFormAndAnUnknownOneLeavesItToTheUser() {
		Activity publish = open(home((String) Ui.call("Goods", "newShop", 10183)), R.id.hb_store_net);
		Activity form = scan(publish, "6901001000000");
		assertEquals("康师傅香辣牛肉面", ((TextView) form.findViewById(R.id.et_product_describe)).getText().toString());
		// A successful scan finishes the publish screen it started from.
		assertTrue(publish.isFinishing());

		// Built directly because the previous publish screen has finished.
		publish = Robolectric.buildActivity(PublishGoodsActivity.class).setup().get();
		form = scan(publish, "123");
		assertEquals(publish.getString(R.string.no_find_goods), ShadowToast.getTextOfLatestToast());
		// An unknown code gives the no_find_goods toast and leaves the description empty for the
		// user to fill in.
		assertEquals("", ((TextView) form.findViewById(R.id.et_product_describe)).getText().toString());
	}

	@Test
	public void aPriceOrStockLeftEmptyIsRefusedBeforeAnythingIsSent() {
		Activity publish = open(home((String) Ui.call("Goods", "newShop", 10183)), R.id.hb_store_net);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Ui.popupClick(R.id.btn_hand);
		Activity form = Ui.next();
		int before = Collections.frequency(Ui.requests(), "POST /api/ProductInfo/Create");
		Ui.type(form, R.id.et_product_describe, "手工月饼");
		Ui.type(form, R.id.et_product_inventory, "5");
		Ui.click(form, R.id.btn_pulish);
		// Description and stock without a price give publish_goods_error2.
		assertEquals(form.getString(R.string.publish_goods_error2), ShadowToast.getTextOfLatestToast());
		Ui.type(form, R.id.et_product_price, "8");
		Ui.type(form, R.id.et_product_inventory, "");
		Ui.click(form, R.id.btn_pulish);
		// A price without a stock gives publish_goods_error3; neither refusal sent a Create
		// request.
		assertEquals(form.getString(R.string.publish_goods_error3), ShadowToast.getTextOfLatestToast());
		assertEquals(before, Collections.frequency(Ui.requests(), "POST /api/ProductInfo/Create"));
	}

	@Test
	public void theOnSaleLibraryListsTheShopsGoodsAndClosesOnAPick() {
		String mobile = (String) Ui.call("Goods", "newShop", 10183);
		Ui.call("Goods", "newProduct", mobile, "绿豆糕");
		// Logs in only; the picker screen is built directly after that.
		home(mobile);
		Activity library = Robolectric.buildActivity(OnSaleLibraryActivity.class,
				new Intent(app, OnSaleLibraryActivity.class)).setup().get();
		ListView lv = (ListView) library.findViewById(R.id.lv_onsale);
		awaitRow(lv, "绿豆糕", true);
		// Picking a product from the list finishes the picker.
		lv.performItemClick(null, row(lv, "绿豆糕"), 0);
		assertTrue(library.isFinishing());
	}

	private static int products(ListView items) {
		// Counts the wrapped adapter, which excludes the load-more footer; -1 while the list has
		// no adapter yet.
		return items.getAdapter() == null ? -1 : ((LoadMoreAdapter) items.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The library's brand list, once its picker is up. */
	private static ListView brands() {
		// The brand list lives in the latest popup's content view, not in the activity's own
		// layout.
		return (ListView) Ui.latestPopup().getContentView().findViewById(R.id.lv_sub_library);
	}

	/** The scanner, from the menu up on the screen, returns the code; returns the screen opened next. */
	private Activity scan(Activity publish, String code) {
		// Advances the looper so the menu is up before its two-code button is clicked.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Ui.popupClick(R.id.btn_two_code);
		Intent scanner = shadowOf(app).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		// The scanner is never created; its result is handed straight to the screen as RESULT_OK
		// with the code in the data extra.
		shadowOf(publish).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("data", code));
		return Ui.awaitNext();
	}

	// ---- helpers ----

	/** Logs in and opens the older home screen by its intent. */
	static Activity home(String mobile) {
		Ui.login(mobile, "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Clears the starts queued by the login so that they are not mistaken for later screens.
		shadowOf(app).clearNextStartedActivities();
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	static Activity open(Activity from, int id) {
		Ui.click(from, id);
		return Ui.next();
	}

	/** The list of a tab, once its page has come up. */
	static ListView list(Activity activity, int id) {
		// Waits until the tab's page has been added before casting its view.
		Ui.await(() -> activity.findViewById(id) != null);
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The list position of the product named so, or -1. */
	static int row(ListView lv, String name) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item;
			try {
				// Rows past the data, such as a footer, can throw here; that ends the search with
				// -1.
				item = a.getItem(i);
			} catch (IndexOutOfBoundsException footer) {
				break;
			}
			// Only SaleProduct items are matched, by exact name.
			if (item instanceof SaleProduct && ((SaleProduct) item).Name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	static void awaitRow(ListView lv, String name, boolean shown) {
		// Waits until the product's presence equals shown, so the same method can wait for a row
		// to appear or disappear.
		Ui.await(() -> (row(lv, name) >= 0) == shown);
	}

	static void click(ListView lv, String name) {
		awaitRow(lv, name, true);
		lv.performItemClick(null, row(lv, name), 0);
		// Lets the popup opened by the item click come up before it is used.
		Ui.idle();
	}

	static void awaitFinished(Activity activity) {
		Ui.await(activity::isFinishing);
	}
}
