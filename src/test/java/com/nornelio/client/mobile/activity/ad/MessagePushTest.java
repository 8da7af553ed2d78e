/*
 * Exercises the message-push flow and its rules against a server reached through Ui helpers, with
 * the gallery emptied before each test. Each test first calls newShop, which sets the shop and
 * mobile fields that openAds, quota, pushes and send then use. Screens are reached either by
 * tapping from the home screen (openAds, openForm) or by building PreviewMessageActivity directly
 * from an intent built by message. Results are checked on screen and through the server's push
 * records, its quota and its file store. The address test sets a location system property, which
 * the @After method clears so it cannot affect later tests.
 */
package com.nornelio.client.mobile.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornelio.client.mobile.Gallery;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.rg.ChooseRegionActivity;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * Message pushes from the push menu through to sent (pictures uploaded, the quota lowered), the push
 * history with its detail and resend, the push addresses, and the preview screen reached by its
 * intent, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagePushTest {

	/**
	 * The log entry for a push send; the over-quota test swaps in DaboApi to count the preview
	 * screen's send as well.
	 */
	private static final String SEND = "POST /api/ApiTransfer/ServiceApi url=/4/subagent/send";

	/** The logged-in shop (stubserver.Accounts.Business) and its owner's mobile. */
	private Object shop;
	/**
	 * Both fields are null until newShop runs, so every test must call it before using the helpers
	 * that read them.
	 */
	private String mobile;

	@Before
	public void emptyGallery() {
		Gallery.empty();
	}

	@After
	public void noLocation() {
		// Only the address test sets this property; clearing it here covers every test.
		System.clearProperty("stub.location");
	}

	// ---- jobs ----

	@Test
	public void theMenuOpensItsScreensAndTheFormShowsThePushesLeft() throws Exception {
		// The quota set here is the number that the form's push count must show.
		newShop(37);
		Activity ads = openAds();
		Ui.click(ads, R.id.iv_publish_favorable);
		Activity developer = Ui.next();
		assertTrue(developer instanceof DeveloperActivity);
		assertEquals(developer.getString(R.string.develop), Ui.text(developer, R.id.title));
		Ui.click(developer, R.id.btn_left);
		assertTrue(developer.isFinishing());

		Ui.click(ads, R.id.iv_history_push);
		Activity history = Ui.next();
		assertTrue(history instanceof HistoryMessageActivity);
		// The new shop has no pushes, so history shows its empty prompt with the refresh hint.
		Ui.await(() -> history.findViewById(R.id.prompt_view).isShown());
		assertEquals(history.getString(R.string.touch_refresh), Ui.text(history, R.id.tv_hint));

		Activity form = openForm(ads);
		assertEquals("37", Ui.text(form, R.id.tv_push_count));
	}

	@Test
	public void aMessageOfferIsPushedWithPicturesAndTheCountDrops() throws Exception {
		newShop(50);
		Gallery.picture(Color.RED);
		Gallery.picture(Color.BLUE);
		Activity ads = openAds();
		Activity form = openForm(ads);
		Ui.type(form, R.id.et_count, "20");
		chooseAddress(form, 0, R.id.tv_five);
		// Choosing the shop's own address shows the address that newShop stored.
		assertEquals("测试路2号", Ui.text(form, R.id.tv_select_range));
		Ui.click(form, R.id.btn_next);

		Activity two = Ui.next();
		assertTrue(two instanceof TwoMessagePushActivity);
		Ui.type(two, R.id.et_title, "周末大促");
		// Speech input recognises nothing here: the field keeps what was typed.
		Ui.click(two, R.id.img_title_speech);
		assertEquals(two.getString(R.string.speech_not_recognized), ShadowToast.getTextOfLatestToast());
		assertEquals("周末大促", Ui.text(two, R.id.et_title));
		Ui.type(two, R.id.et_two_title, "全场八折");
		Ui.type(two, R.id.et_content, "周六周日全场商品八折");
		Ui.type(two, R.id.et_rules, "不与其他优惠同享");
		pickPicture(two, R.id.add_product_list, 1);
		pickPicture(two, R.id.add_store_list, 2);
		Ui.click(two, R.id.btn_look_up);

		Activity preview = Ui.next();
		assertTrue(preview instanceof GoFavorableActivity);
		// Sends are counted first, so the wait below sees only the send this tap causes.
		int sent = Collections.frequency(Ui.requests(), SEND);
		// Publishing waits until the pictures are ready.
		Ui.await(() -> {
			ShadowToast.reset();
			preview.findViewById(R.id.tv_right).performClick();
			// A tap is refused with a toast while the pictures are not ready, so the loop taps
			// again until a tap brings no toast.
			return ShadowToast.getLatestToast() == null;
		});
		// Success needs both a new send in the log and the prompt dialog.
		Ui.await(() -> Collections.frequency(Ui.requests(), SEND) > sent && Ui.dialogPrompt() != null);
		assertEquals(preview.getString(R.string.push_success_prompt), Ui.text(preview, R.id.tv_prompt));
		Ui.click(preview, R.id.tv_sure);
		Activity history = Ui.next();
		assertTrue(history instanceof HistoryMessageActivity);
		Ui.await(() -> rows(history).contains("周末大促"));
		assertTrue(form.isFinishing() && two.isFinishing() && preview.isFinishing());

		JSONObject push = pushes().get(0);
		assertEquals(20, push.getIntValue("count"));
		JSONObject detail = push.getJSONObject("info").getJSONObject("detail");
		assertEquals("6", detail.getString("template"));
		assertEquals("周六周日全场商品八折", detail.getJSONArray("ShoppingInfo").getJSONObject(0).getString("text"));
		for (String group : new String[] { "StoreInfo", "ProductInfo" }) {
			String image = detail.getJSONArray(group).getJSONObject(0).getString("image");
			// Each picture must have been uploaded: its URL points at the image host, and the file
			// store holds it.
			assertTrue(image, image.startsWith("http://images.example/") && filesHold(image));
		}
		// The tv_five range is stored as rank 5, and the quota drops from 50 to 30 after 20
		// pushes.
		assertEquals(5, push.getJSONObject("info").getIntValue("rank"));
		assertEquals(30, quota());
		assertEquals("30", Ui.text(openForm(ads), R.id.tv_push_count));
	}

	@Test
	public void theHistoryPagesOpensAPushAndResendsIt() throws Exception {
		newShop(100);
		// Twelve sends of 5 each use 60 of the 100 pushes, leaving 40 for the resend screen to
		// show.
		for (int i = 1; i <= 12; i++) {
			send("店庆第" + i + "期", 5);
		}
		Activity ads = openAds();
		Ui.click(ads, R.id.iv_history_push);
		Activity history = Ui.next();
		Ui.await(() -> rows(history).size() == 10);
		ListView list = list(history);
		// Selecting the last loaded item makes the list fetch the next page, so the two pushes
		// past the first 10 arrive.
		list.setSelection(list.getAdapter().getCount() - 1);
		Ui.await(() -> rows(history).size() == 12);
		assertEquals("店庆第12期", rows(history).get(0));
		assertEquals("店庆第1期", rows(history).get(11));

		// The newest push: its page, then resend from its actions.
		list.performItemClick(null, 1, 0);
		Activity page = Ui.next();
		assertTrue(page instanceof PreViewCouponActivity);
		// rows() skips adapter items without a title view; tapping adapter position 1 opened the
		// newest push, so the page must load the URL for that push's mid.
		int mid = pushes().get(0).getIntValue("mid");
		assertEquals("http://service.example/push/" + mid, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		Ui.click(page, R.id.tv_right);
		Ui.popupClick(R.id.tv_again_push);
		Activity resend = Ui.next();
		assertTrue(resend instanceof ResendMessageActivity);
		// The screen asks for the pushes left once its window has focus, which setup() does not give.
		resend.onWindowFocusChanged(true);
		// The resend screen loads the old push's title and the remaining quota asynchronously.
		Ui.await(() -> "店庆第12期".equals(Ui.text(resend, R.id.tv_title)) && "40".equals(Ui.text(resend, R.id.tv_push_count)));

		Ui.type(resend, R.id.et_count, "15");
		// The tv_ten range becomes rank 10; the resend costs 15, so the quota goes from 40 to 25.
		chooseAddress(resend, 0, R.id.tv_ten);
		resend.findViewById(R.id.time_container_push).findViewById(R.id.radioButton_two).performClick();
		resend.findViewById(R.id.time_container_action).findViewById(R.id.radioButton_three).performClick();
		Ui.click(resend, R.id.tv_right);
		Activity again = Ui.awaitNext();
		assertTrue(again instanceof HistoryMessageActivity);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing() && resend.isFinishing());

		JSONObject push = pushes().get(0);
		assertEquals(13, pushes().size());
		assertEquals(15, push.getIntValue("count"));
		JSONObject info = push.getJSONObject("info");
		assertTrue(info.getBooleanValue("resend"));
		assertEquals("店庆第12期", info.getString("title"));
		assertEquals(10, info.getIntValue("rank"));
		// A resend takes the address chosen now, the shop's own address, and not the one the old
		// push was sent with.
		assertEquals("测试路2号", info.getJSONObject("detail").getString("LocationName"));
		assertEquals(25, quota());
	}

	@Test
	public void pushAddressesAreAddedOnTheMapAndByRegionMadeDefaultAndDeleted() throws Exception {
		// Sets the location used for the map screen's nearby list.
		System.setProperty("stub.location", "39.9150,116.4040");
		newShop(10);
		Activity form = openForm(openAds());
		Ui.click(form, R.id.view_select);
		Activity choose = Ui.next();
		ListView choices = (ListView) choose.findViewById(R.id.lv_chooseloaction);
		// At first only the shop's own address is listed.
		Ui.await(() -> choices.getAdapter() != null && choices.getCount() == 1);
		Ui.click(choose, R.id.btn_manage_address);
		// Built from a parceled copy of the started intent, so this screen works on its own copy
		// of the address list.
		Activity manage = nextParceled();
		assertTrue(manage instanceof ManagePushAddressActivity);
		ListView addresses = (ListView) manage.findViewById(R.id.lv_manage_push_address);
		assertEquals(1, addresses.getCount());

		// China: a spot on the Baidu map.
		Ui.await(() -> {
			// The tap is repeated until the popup shows the China entry, because earlier taps may
			// not bring it up.
			Ui.click(manage, R.id.tv_right);
			return popupView("中国") != null;
		});
		popupView("中国").performClick();
		Activity map = Ui.next();
		assertTrue(map instanceof BaiduMapActivity);
		ListView nearby = (ListView) map.findViewById(R.id.addrList);
		Ui.await(() -> nearby.getCount() > 1);
		Ui.click(map, R.id.tv_right);
		// returnTo hands the map's result back to the manage screen, which then lists the new
		// address.
		Ui.returnTo(manage, map);
		Ui.await(() -> addresses.getCount() == 2);
		assertTrue(Ui.rowText(addresses, 1, R.id.tv_push_address).startsWith("北京市东城区"));

		// Korea: a province and a city, then the spot and range on the region's web map page.
		Ui.click(manage, R.id.tv_right);
		popupView("韩国").performClick();
		Activity region = Ui.next();
		assertTrue(region instanceof ChooseRegionActivity);
		clickRegion(region, "京畿道");
		clickRegion(region, "水原市");
		Activity web = Ui.next();
		assertTrue(web instanceof LocationsActivity);
		WebView page = (WebView) web.findViewById(R.id.web_map);
		// The region page's URL is kept so the test can fetch the same page itself below.
		String url = shadowOf(page).getLastLoadedUrl();
		Ui.click(web, R.id.tv_right);
		assertEquals("javascript:getRangeLatLng()", shadowOf(page).getLastLoadedUrl());
		// What the page's getRangeLatLng() hands to the app for a range of 10 km.
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// "var place=" is ten characters, so the JSON starts right after it and ends before
		// ";function".
		JSONObject place = JSON.parseObject(html.substring(html.indexOf("var place=") + 10, html.indexOf(";function")));
		place.put("range", "10");
		((LocationsActivity.AndroidPhoneObject) shadowOf(page).getJavascriptInterface("ijyb")).clickonAndroid(place.toJSONString());
		// The interface call runs what the page's JavaScript would do, and Ui.idle lets the app
		// handle it before the region screen takes the result.
		Ui.idle();
		Ui.returnTo(region, web);
		assertTrue(region.isFinishing());
		Ui.returnTo(manage, region);
		Ui.await(() -> addresses.getCount() == 3);
		// The row joins the province and city names, and the range line formats the 10 set above.
		assertEquals("京畿道水原市", Ui.rowText(addresses, 2, R.id.tv_push_address));
		assertEquals(String.format(manage.getString(R.string.adapter_push_range), 10),
				Ui.rowText(addresses, 2, R.id.tv_push_range));

		// Delete the shop's own address with a long press.
		addresses.getOnItemLongClickListener().onItemLongClick(addresses, addresses.getChildAt(0), 0, 0);
		// The long press asks for confirmation, and tv_sure deletes the address.
		Ui.click(manage, R.id.tv_sure);
		Ui.await(() -> addresses.getCount() == 2);
		Ui.click(manage, R.id.iv_left);
		// The manage screen was not started by choose, so its result intent is parceled and
		// delivered to choose by hand.
		shadowOf(choose).receiveResult(manage.getIntent(), Activity.RESULT_OK, parceled(shadowOf(manage).getResultIntent()));
		assertEquals(2, choices.getCount());

		// Tapping the Korean address makes it the default: the choice shows it checked next time.
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		// The default is saved once the last logged request is the UpdateDefault call.
		Ui.await(() -> Ui.requests().get(Ui.requests().size() - 1).startsWith("POST /api/BusinessPushInfo/UpdateDefault"));
		Ui.idle();
		// Closing choose and opening the chooser again makes it reload from the server, so the
		// checked row reflects the saved default.
		choose.finish();
		Ui.click(form, R.id.view_select);
		Activity again = Ui.next();
		ListView listed = (ListView) again.findViewById(R.id.lv_chooseloaction);
		Ui.await(() -> listed.getAdapter() != null && listed.getCount() == 2);
		assertEquals(1, listed.getCheckedItemPosition());
		assertEquals("京畿道水原市", Ui.rowText(listed, 1, R.id.tv_address));
	}

	@Test
	public void thePreviewScreenUploadsItsPicturesAndSends() throws Exception {
		newShop(20);
		// This screen is built directly, so the owner logs in first instead of going through
		// openAds.
		Ui.login(mobile, "123456");
		DaboMessageInfo info = message("新品上市", 5);
		ImageWithText picture = new ImageWithText();
		picture.image = Gallery.picture(Color.GREEN);
		picture.text = "新品";
		info.detail.StoreInfo.add(picture);
		// The message travels as the pushInfo extra, the key PreviewMessageActivity reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewMessageActivity.class).putExtra("pushInfo", info);
		Activity preview = Robolectric.buildActivity(PreviewMessageActivity.class, intent).setup().get();
		assertEquals("新品上市", Ui.text(preview, R.id.tv_title));
		ViewGroup store = (ViewGroup) preview.findViewById(R.id.view_store_content);
		assertEquals(1, store.getChildCount());
		// The picture is shown once its drawable has loaded.
		Ui.await(() -> ((ImageView) store.getChildAt(0).findViewById(R.id.iv_imagetext_img)).getDrawable() != null);

		Ui.click(preview, R.id.tv_right);
		Ui.await(() -> Ui.dialogPrompt() != null && preview.getString(R.string.push_success_prompt).equals(Ui.text(preview, R.id.tv_prompt)));
		Ui.click(preview, R.id.tv_sure);
		assertTrue(Ui.next() instanceof HistoryMessageActivity);
		JSONObject push = pushes().get(0);
		String image = push.getJSONObject("info").getJSONObject("detail").getJSONArray("StoreInfo").getJSONObject(0).getString("image");
		assertTrue(image, image.startsWith("http://images.example/") && filesHold(image));
		// 20 minus the message's 5 pushes leaves 15.
		assertEquals(15, quota());
	}

	// ---- rules ----

	@Test
	public void aCountAndAnAddressAreRequired() throws Exception {
		newShop(10);
		Activity form = openForm(openAds());
		// With nothing filled in, the count is checked first; once a count is typed, the address
		// is checked.
		Ui.click(form, R.id.btn_next);
		assertEquals(form.getString(R.string.push_error1), ShadowToast.getTextOfLatestToast());
		Ui.type(form, R.id.et_count, "5");
		Ui.click(form, R.id.btn_next);
		assertEquals(form.getString(R.string.choose_push_address), ShadowToast.getTextOfLatestToast());
		// No next screen was started, so the refusal happened before navigation.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aStartBeforeTodayIsRefused() throws Exception {
		newShop(10);
		Activity form = openForm(openAds());
		Ui.type(form, R.id.et_count, "5");
		Ui.click(form, R.id.diy_push_time);
		// An offset of -1 puts the start at yesterday.
		Ui.pickDate(form, R.id.tv_inputstart, -1);
		Ui.click(form, R.id.btn_next);
		assertEquals(form.getString(R.string.push_error7), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aCountOverThePushesLeftIsRefusedByTheFormAndByTheServer() throws Exception {
		newShop(10);
		Activity form = openForm(openAds());
		Ui.type(form, R.id.et_count, "11");
		Ui.click(form, R.id.btn_next);
		// 11 is one more than the quota of 10.
		assertEquals(form.getString(R.string.integral_enouth), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The server refuses too: here the message was made for more than the shop has left.
		int sent = Collections.frequency(Ui.requests(), SEND.replace("ServiceApi", "DaboApi"));
		// Built directly so that the form's own quota check is skipped and the server has to
		// refuse.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewMessageActivity.class)
				.putExtra("pushInfo", message("清仓", 11));
		Activity preview = Robolectric.buildActivity(PreviewMessageActivity.class, intent).setup().get();
		Ui.click(preview, R.id.tv_right);
		// The dialog is gone once the server's refusal has been handled.
		Ui.await(() -> Collections.frequency(Ui.requests(), SEND.replace("ServiceApi", "DaboApi")) > sent && Ui.dialogPrompt() == null);
		assertTrue(ShadowToast.showedToast("剩余推送条数不足，请先充值"));
		// A refused send stores no push and leaves the quota at 10.
		assertTrue(pushes().isEmpty());
		assertEquals(10, quota());
	}

	@Test
	public void customTimesOfAResendWithoutItsDetailShowANetworkError() throws Exception {
		newShop(10);
		send("店庆", 5);
		Ui.click(openAds(), R.id.iv_history_push);
		Activity history = Ui.next();
		Ui.await(() -> rows(history).size() == 1);
		list(history).performItemClick(null, 1, 0);
		Activity page = Ui.next();
		// The push is gone from the server before the resend screen asks for it: its detail fails.
		((List<?>) Ui.serverField("Pushes", "PUSHES")).removeAll((List<?>) Ui.call("Pushes", "pushes", Ui.field(shop, "id")));
		// The pushes were removed from the server's static PUSHES list, so the resend screen's
		// detail request fails.
		Ui.click(page, R.id.tv_right);
		Ui.popupClick(R.id.tv_again_push);
		Activity resend = Ui.next();
		String error = resend.getString(R.string.net_network_error);
		Ui.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// No times to show: each custom time choice says so.
		for (int container : new int[] { R.id.time_container_push, R.id.time_container_action }) {
			ShadowToast.reset();
			resend.findViewById(container).findViewById(R.id.diy_push_time).performClick();
			assertEquals(error, ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- screens ----

	/** Home -> ads (the push menu). */
	private Activity openAds() {
		// Logs in as the owner created by newShop.
		Activity home = Ui.login(mobile, "123456");
		Ui.click(home, R.id.hb_ad);
		Activity ads = Ui.next();
		assertTrue(ads instanceof PushAdvertisementActivity);
		return ads;
	}

	/** Push menu -> offer types -> the message offer form, once it shows the pushes left. */
	private static Activity openForm(Activity ads) {
		Ui.click(ads, R.id.iv_message_push);
		Activity menu = Ui.next();
		assertTrue(menu instanceof FavorMenuActivity);
		Ui.click(menu, R.id.hb_favorable);
		Activity form = Ui.next();
		assertTrue(form instanceof MsgFavorablePushActivity);
		// The form loads the remaining pushes asynchronously, so the wait lasts until the count
		// text is non-empty.
		Ui.await(() -> !Ui.text(form, R.id.tv_push_count).isEmpty());
		return form;
	}

	/** Opens the address choice, taps an address, picks a range and hands the choice back. */
	private static void chooseAddress(Activity screen, int row, int range) {
		Ui.click(screen, R.id.view_select);
		Activity choose = Ui.next();
		assertTrue(choose instanceof PushAddressChooseActivity);
		ListView list = (ListView) choose.findViewById(R.id.lv_chooseloaction);
		// The list loads from the server; row must exist before it can be tapped.
		Ui.await(() -> list.getAdapter() != null && list.getCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		Ui.click(choose, R.id.tv_choose_scope);
		Ui.popupClick(range);
		Ui.click(choose, R.id.tv_right);
		// Hands the chooser's result back to the calling screen.
		Ui.returnTo(screen, choose);
	}

	/**
	 * Creates the screen the app started from its intent's extras copied as Android copies them
	 * between screens (the address list is handed on and back as a copy, not shared).
	 */
	private static Activity nextParceled() {
		// Ui.idle lets the pending start be recorded before it is read.
		Ui.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
			// The screen is built from a parceled copy of the intent, so it cannot share extras
			// objects with the caller.
			return Robolectric.buildActivity(cls, parceled(started)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The read must start where writing began; without the rewind, reading would start at the
		// end of the data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Taps a row's picture, picks a gallery picture (position 0 is the camera) and hands it back. */
	private static void pickPicture(Activity two, int list, int picture) {
		ListView rows = (ListView) two.findViewById(list);
		// The first row's picture slot opens the photo chooser.
		rows.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Activity chooser = Ui.next();
		assertTrue(chooser instanceof ChoosePhotosActivity);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(picture), picture, picture);
		Ui.click(chooser, R.id.finish);
		Ui.returnTo(two, chooser);
	}

	private static void clickRegion(Activity region, String name) {
		// The region list loads and changes between levels, so the wait lasts until the named row
		// shows.
		Ui.await(() -> regionRow(region, name) >= 0);
		Ui.clickRow((ListView) region.findViewById(R.id.lv_choose_city), regionRow(region, name));
	}

	private static int regionRow(Activity region, String name) {
		ListView list = (ListView) region.findViewById(R.id.lv_choose_city);
		// Returns -1 when the list is missing, hidden, unloaded or lacks the name.
		for (int i = 0; list != null && list.isShown() && list.getAdapter() != null && i < list.getCount(); i++) {
			if (name.equals(Ui.rowText(list, i, R.id.tv_city_name))) {
				return i;
			}
		}
		return -1;
	}

	/** The titles a history list shows. */
	private static List<String> rows(Activity history) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(history);
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			// getView builds a view for every adapter item, including ones scrolled out of sight,
			// and items without a title view are skipped.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_message_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static ListView list(Activity history) {
		return ((PullToRefreshListView) history.findViewById(R.id.lv_history_message)).getRefreshableView();
	}

	/** The row of the showing popup menu with this text, or null. */
	private static View popupView(String text) {
		PopupWindow popup = Ui.latestPopup();
		ViewGroup menu = popup == null ? null : (ViewGroup) popup.getContentView();
		for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
			// Each row of the popup is read as a TextView.
			if (text.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				return menu.getChildAt(i);
			}
		}
		return null;
	}

	/** A message as the push screens build it, for the next days. */
	private static DaboMessageInfo message(String title, int count) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DaboMessageInfo info = new DaboMessageInfo();
		info.title = title;
		info.subtitle = "限时优惠";
		info.send_counts = count;
		info.time_begin = f.format(new Date());
		// The message runs from now to 3 × 86400000 ms later, which is three days.
		info.time_end = f.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		info.template = "6";
		info.rank = 5;
		info.detail.template = "6";
		info.detail.ShoppingDateBegin = info.time_begin;
		info.detail.ShoppingDateEnd = info.time_end;
		info.detail.ShoppingRules = "每人限一次";
		ImageWithText text = new ImageWithText();
		text.text = "到店即享";
		info.detail.ShoppingInfo.add(text);
		return info;
	}

	// ---- the stand-in server ----

	/** A new shop with its place and the pushes it has left; its owner logs in with 123456. */
	private void newShop(int quota) {
		mobile = Ui.newShop("测试小店");
		shop = Ui.business(mobile);
		Ui.set(shop, "address", "测试路2号");
		Ui.set(shop, "latitude", 39.9);
		Ui.set(shop, "longitude", 116.4);
		// The quota is stored on the owner's money record, and the address and coordinates on the
		// business.
		Ui.set(Ui.money(mobile), "pushQuota", quota);
	}

	private int quota() {
		return (Integer) Ui.call("Money", "pushQuota", shop);
	}

	/** A push the shop sent before (through the server's own store operation). */
	private void send(String title, int count) {
		DaboMessageInfo info = message(title, count);
		info.LocationName = "旧推送地址";
		info.detail.LocationName = info.LocationName;
		// The server's send returns null on success, and it charges count pushes.
		assertNull(Ui.call("Pushes", "send", shop, JSON.toJSONString(info), count));
	}

	/** The shop's pushes as the server keeps them, newest first. */
	private List<JSONObject> pushes() {
		// Each record's mid, count and info are copied, with info parsed from its JSON text.
		List<?> list = (List<?>) Ui.call("Pushes", "pushes", Ui.field(shop, "id"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object p : list) {
			JSONObject o = new JSONObject();
			o.put("mid", Ui.field(p, "mid"));
			o.put("count", Ui.field(p, "count"));
			o.put("info", JSON.parseObject(String.valueOf(Ui.field(p, "info"))));
			out.add(o);
		}
		return out;
	}

	private static boolean filesHold(String url) {
		// True when the server's file store holds the uploaded URL.
		return (Boolean) Ui.call("Files", "holds", url);
	}


}
