/*
 * Tests the owner's store screen, starting each time from a new shop made by newShop and a login
 * with its owner's mobile. openStore treats btn_right becoming visible as the sign that the data
 * has loaded. Edits happen in the form opened by btn_right and are saved with btn_save. Screens
 * the test does not run are answered by hand: the map is answered with place(), and the system
 * crop is answered with a 150x150 bitmap in pickAndCropLogo. Reopening the store after finish()
 * checks what the server kept. The static shopId is set by newShop and read by shop(), and the
 * gallery is emptied before each test, which keeps grid positions predictable.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nornelio.client.mobile.Gallery;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.utils.Places;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStoreInfoTest {

	/**
	 * Counted in Ui.requests() to tell whether a save reached the server.
	 */
	private static final String SAVE = "POST /api/BusinessInfo/UpdateDetail_V2";
	/**
	 * The request that records a new logo URL, counted in the logo tests.
	 */
	private static final String LOGO = "POST /api/BusinessInfo/UpdateBusinessLogoUrl";

	@Test
	public void theOwnerEditsTheStoreAndSeesItWhenTheScreenOpensAgain() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		Activity store = openStore(home);
		// These values come from the fields set in newShop.
		assertEquals("测试小店", Ui.text(store, R.id.tv_mystore_name));
		assertEquals("测试路2号", Ui.text(store, R.id.tv_mystore_address));

		Ui.click(store, R.id.btn_right);
		Ui.type(store, R.id.ed_store_name, "改名小店");
		Ui.type(store, R.id.ed_show_phone, "010-87654321");
		Ui.type(store, R.id.ed_notice, "周一休息");
		// The map screen (BaiduMapActivity) returns the place the user picked.
		Ui.click(store, R.id.ed_position);
		// The map screen is only started, never run, and its intent is taken from the
		// application's queue.
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		// Answers the map intent with place(), as if the user had picked that place.
		shadowOf(store).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("position", place()));
		Ui.click(store, R.id.btn_save);
		// After a save the form gives way to the display views, so the wait needs the name view to
		// exist and show the new name.
		Ui.await(() -> store.findViewById(R.id.tv_mystore_name) != null
				&& "改名小店".equals(Ui.text(store, R.id.tv_mystore_name)));

		// Closing and reopening proves that the values come from the server and not from the views
		// that were already on screen.
		store.finish();
		Activity again = openStore(home);
		assertEquals("改名小店", Ui.text(again, R.id.tv_mystore_name));
		// The address shown is place()'s detail address, not the "测试路2号" set at creation.
		assertEquals("北京市海淀区新街88号", Ui.text(again, R.id.tv_mystore_address));
		assertEquals("010-87654321", Ui.text(again, R.id.tv_show_phone));
		// No opening hours were typed in this test.
		assertEquals("08:00--22:00", Ui.text(again, R.id.tv_show_time));
		assertEquals("周一休息", Ui.text(again, R.id.tv_show_notice));
		assertFalse(Ui.plainRequests().contains(SAVE));
	}

	@Test
	public void anEmptyStoreNameIsNotSaved() throws Exception {
		Activity store = openStore(Ui.login(newShop(), "123456"));
		Ui.click(store, R.id.btn_right);
		// Counted after the form is open, so only a save caused by btn_save would change the
		// count.
		int before = Collections.frequency(Ui.requests(), SAVE);
		Ui.type(store, R.id.ed_store_name, "");
		Ui.click(store, R.id.btn_save);
		assertEquals("请填写店铺名称", Ui.awaitToast());
		// An empty name blocks the save before any request is sent.
		assertEquals(before, Collections.frequency(Ui.requests(), SAVE));
	}

	@Test
	public void backOnTheUntouchedEditFormReturnsToTheStoreWithoutAsking() {
		Activity store = openStore(Ui.login(newShop(), "123456"));
		Ui.click(store, R.id.btn_right);
		// The system Back, with nothing edited, does what the title bar's left button does.
		store.onBackPressed();
		// btn_right shows again once the screen is back in display mode.
		Ui.await(() -> store.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		// No question about unsaved changes was asked.
		assertNull(Ui.dialogPrompt());
		// The edit form has left the view hierarchy.
		assertNull(store.findViewById(R.id.ed_store_name));
		assertEquals("测试小店", Ui.text(store, R.id.tv_mystore_name));
	}

	@Test
	public void theOwnerPutsAGalleryPictureAsTheLogoAndTheScreenShowsItFromItsUrl() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		// Adds one red picture, so it is the only entry after the camera tile.
		Gallery.picture(Color.RED);
		Activity store = openStore(home);
		final int before = Collections.frequency(Ui.requests(), LOGO);
		pickAndCropLogo(store);
		// Waits both for the logo request and for the progress dialog to close, so the upload has
		// finished before the screen closes.
		Ui.await(() -> Collections.frequency(Ui.requests(), LOGO) > before
				&& !ShadowDialog.getLatestDialog().isShowing());

		store.finish();
		// Marks where the reopened screen's requests start, so the check below sees only its
		// fetches.
		final int fetched = Ui.requests().size();
		Activity again = openStore(home);
		ImageView logo = (ImageView) again.findViewById(R.id.iv_head);
		Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		// 150 is the size pickAndCropLogo crops to, and (75, 75) is its centre pixel.
		assertEquals(150, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(75, 75));
		// A GET whose path holds the shop's id shows that the logo was loaded from its URL.
		assertTrue(Ui.requests().subList(fetched, Ui.requests().size()).stream()
				.anyMatch(r -> r.startsWith("GET /") && r.contains("/" + shop() + "/")));
	}

	@Test
	public void theOwnerAddsStorePhotosLooksAtThemAndSavesThem() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		Gallery.picture(Color.RED);
		// Two pictures fill grid positions 1 and 2 in the chooser.
		Gallery.picture(Color.RED);
		Activity store = openStore(home);
		Ui.click(store, R.id.btn_right);
		GridView photos = (GridView) store.findViewById(R.id.gv_add_photo);
		// The last tile adds photos from the gallery.
		photos.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Activity chooser = Ui.next();
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		// Picks the two pictures, skipping the camera at position 0.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Ui.click(chooser, R.id.finish);
		Ui.returnTo(store, chooser);
		// Three tiles: the two photos and the add tile.
		assertEquals(3, photos.getAdapter().getCount());

		// A photo opens the gallery view, where the user deletes it.
		photos.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Activity viewer = Ui.next();
		// Delete, confirm, then leave the viewer with btn_enter.
		Ui.click(viewer, R.id.btn_del);
		Ui.click(viewer, R.id.tv_sure);
		Ui.click(viewer, R.id.btn_enter);
		Ui.returnTo(store, viewer);
		// Two tiles: the one photo left and the add tile.
		assertEquals(2, photos.getAdapter().getCount());

		Ui.click(store, R.id.btn_save);
		// After the save, the display view holds exactly the one remaining photo.
		Ui.await(() -> store.findViewById(R.id.imageContainer) != null
				&& ((ViewGroup) store.findViewById(R.id.imageContainer)).getChildCount() == 1);
		assertFalse(Ui.plainRequests().contains("POST /api/BusinessInfo/UpdatePhoto"));
	}

	@Test
	public void aRefusedUploadLeavesTheLogoAndTellsTheUser() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		// A quota of 0 makes the server refuse the logo file.
		Ui.call("Files", "setQuota", shop(), 0L);
		Gallery.picture(Color.RED);
		Activity store = openStore(home);
		int before = Collections.frequency(Ui.requests(), LOGO);
		pickAndCropLogo(store);
		// The refused upload shows upload_failed and closes the progress dialog.
		assertEquals(store.getString(R.string.upload_failed), Ui.awaitToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No logo URL is sent once the file upload has failed.
		assertEquals(before, Collections.frequency(Ui.requests(), LOGO));
	}

	/** From the home screen to the store screen, once its data has loaded. */
	private static Activity openStore(Activity home) {
		Ui.click(home, R.id.iv_mystore);
		final Activity store = Ui.next();
		assertTrue(store instanceof MyStoreInfoActivity);
		// btn_right turns visible only after the store data has loaded, so callers can read the
		// views at once.
		Ui.await(() -> store.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		return store;
	}

	/** Taps the logo, picks the picture in the gallery, and crops it as the system's crop screen would. */
	private static void pickAndCropLogo(Activity store) throws Exception {
		// Tapping the logo opens the photo chooser, not the crop screen.
		Ui.click(store, R.id.iv_head);
		Activity chooser = Ui.next();
		assertTrue(chooser instanceof ChoosePhotosActivity);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		// Position 0 is the camera; the picture follows.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Ui.click(chooser, R.id.finish);
		Ui.returnTo(store, chooser);

		// The crop screen is not run; the test reads the picked file from the intent's data path
		// instead.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picked = BitmapFactory.decodeStream(new FileInputStream(crop.getData().getPath()));
		// Scaled to 150x150 without filtering, which keeps a single-colour picture's pixels
		// unchanged.
		Bitmap cropped = Bitmap.createScaledBitmap(picked, 150, 150, false);
		// Answers as a crop returning its bitmap in the "data" extra.
		shadowOf(store).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static Places place() {
		// Coordinates are strings, while the address parts match the text the test expects after
		// the save.
		Places p = new Places();
		Places.Location l = new Places.Location();
		l.setLatitude("39.98");
		l.setLongitude("116.31");
		p.setLocation(l);
		p.setProvince("北京市");
		p.setCity("北京市");
		p.setDistrict("海淀区");
		p.setDetailAddress("北京市海淀区新街88号");
		return p;
	}

	@Before
	public void emptyGallery() {
		// Runs before each test, so the chooser's positions hold only the pictures that test adds.
		Gallery.empty();
	}

	// ---- the stand-in server's shops ----

	private static int shopId;

	/**
	 * Valid only after newShop has run in the same test, since shopId is static and shared.
	 */
	private static int shop() {
		return shopId;
	}

	/** A new shop with its place and phone, and its owner's login (password 123456); returns the mobile. */
	private static String newShop() {
		String mobile = Ui.newShop("测试小店");
		Object shop = Ui.business(mobile);
		// The id is kept for the request-path and quota checks.
		shopId = (Integer) Ui.field(shop, "id");
		// Writes fields straight onto the server's business object, so the store screen loads
		// them.
		Ui.set(shop, "address", "测试路2号");
		Ui.set(shop, "tel", "010-11112222");
		Ui.set(shop, "latitude", 39.9);
		Ui.set(shop, "longitude", 116.4);
		return mobile;
	}
}
