package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.utils.Places;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStoreInfoTest {

	private static final String SAVE = "POST /api/BusinessInfo/UpdateDetail_V2";
	private static final String LOGO = "POST /api/BusinessInfo/UpdateBusinessLogoUrl";

	@Test
	public void theOwnerEditsTheStoreAndSeesItWhenTheScreenOpensAgain() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		Activity store = openStore(home);
		assertEquals("测试小店", text(store, R.id.tv_mystore_name));
		assertEquals("测试路2号", text(store, R.id.tv_mystore_address));

		Ui.click(store, R.id.btn_right);
		Ui.type(store, R.id.ed_store_name, "改名小店");
		Ui.type(store, R.id.ed_show_phone, "010-87654321");
		Ui.type(store, R.id.ed_notice, "周一休息");
		// The map screen (BaiduMapActivity) returns the place the user picked.
		Ui.click(store, R.id.ed_position);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		shadowOf(store).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("position", place()));
		Ui.click(store, R.id.btn_save);
		Ui.await(() -> store.findViewById(R.id.tv_mystore_name) != null
				&& "改名小店".equals(text(store, R.id.tv_mystore_name)));

		store.finish();
		Activity again = openStore(home);
		assertEquals("改名小店", text(again, R.id.tv_mystore_name));
		assertEquals("北京市海淀区新街88号", text(again, R.id.tv_mystore_address));
		assertEquals("010-87654321", text(again, R.id.tv_show_phone));
		assertEquals("08:00--22:00", text(again, R.id.tv_show_time));
		assertEquals("周一休息", text(again, R.id.tv_show_notice));
	}

	@Test
	public void anEmptyStoreNameIsNotSaved() throws Exception {
		Activity store = openStore(Ui.login(newShop(), "123456"));
		Ui.click(store, R.id.btn_right);
		int before = Collections.frequency(Ui.requests(), SAVE);
		Ui.type(store, R.id.ed_store_name, "");
		Ui.click(store, R.id.btn_save);
		assertEquals("请填写店铺名称", Ui.awaitToast());
		assertEquals(before, Collections.frequency(Ui.requests(), SAVE));
	}

	@Test
	public void theOwnerPutsAGalleryPictureAsTheLogoAndTheScreenShowsItFromItsUrl() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		galleryPicture();
		Activity store = openStore(home);
		final int before = Collections.frequency(Ui.requests(), LOGO);
		pickAndCropLogo(store);
		Ui.await(() -> Collections.frequency(Ui.requests(), LOGO) > before
				&& !ShadowDialog.getLatestDialog().isShowing());

		store.finish();
		final int fetched = Ui.requests().size();
		Activity again = openStore(home);
		ImageView logo = (ImageView) again.findViewById(R.id.iv_head);
		Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(150, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(75, 75));
		assertTrue(Ui.requests().subList(fetched, Ui.requests().size()).stream()
				.anyMatch(r -> r.startsWith("GET /") && r.contains("/" + shop() + "/")));
	}

	@Test
	public void theOwnerAddsStorePhotosLooksAtThemAndSavesThem() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		galleryPicture();
		galleryPicture();
		Activity store = openStore(home);
		Ui.click(store, R.id.btn_right);
		GridView photos = (GridView) store.findViewById(R.id.gv_add_photo);
		// The last tile adds photos from the gallery.
		photos.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Activity chooser = Ui.next();
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Ui.click(chooser, R.id.finish);
		shadowOf(store).receiveResult(chooser.getIntent(), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		Ui.idle();
		assertEquals(3, photos.getAdapter().getCount());

		// A photo opens the gallery view, where the user deletes it.
		photos.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Activity viewer = Ui.next();
		Ui.click(viewer, R.id.btn_del);
		Ui.click(viewer, R.id.tv_sure);
		Ui.click(viewer, R.id.btn_enter);
		shadowOf(store).receiveResult(viewer.getIntent(), Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		Ui.idle();
		assertEquals(2, photos.getAdapter().getCount());

		Ui.click(store, R.id.btn_save);
		Ui.await(() -> store.findViewById(R.id.imageContainer) != null
				&& ((ViewGroup) store.findViewById(R.id.imageContainer)).getChildCount() == 1);
	}

	@Test
	public void aRefusedUploadLeavesTheLogoAndTellsTheUser() throws Exception {
		Activity home = Ui.login(newShop(), "123456");
		server("Files").getMethod("setQuota", int.class, long.class).invoke(null, shop(), 0L);
		galleryPicture();
		Activity store = openStore(home);
		int before = Collections.frequency(Ui.requests(), LOGO);
		pickAndCropLogo(store);
		assertEquals(store.getString(R.string.upload_failed), Ui.awaitToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before, Collections.frequency(Ui.requests(), LOGO));
	}

	/** From the home screen to the store screen, once its data has loaded. */
	private static Activity openStore(Activity home) {
		Ui.click(home, R.id.iv_mystore);
		final Activity store = Ui.next();
		assertTrue(store instanceof MyStoreInfoActivity);
		Ui.await(() -> store.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		return store;
	}

	/** Taps the logo, picks the picture in the gallery, and crops it as the system's crop screen would. */
	private static void pickAndCropLogo(Activity store) throws Exception {
		Ui.click(store, R.id.iv_head);
		Activity chooser = Ui.next();
		assertTrue(chooser instanceof ChoosePhotosActivity);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		// Position 0 is the camera; the picture follows.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Ui.click(chooser, R.id.finish);
		shadowOf(store).receiveResult(chooser.getIntent(), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picked = BitmapFactory.decodeStream(new FileInputStream(crop.getData().getPath()));
		Bitmap cropped = Bitmap.createScaledBitmap(picked, 150, 150, false);
		shadowOf(store).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Places place() {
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

	// ---- the phone's gallery: pictures this run puts there, served as MediaStore serves them ----

	private static SQLiteDatabase gallery;

	@Before
	public void emptyGallery() {
		gallery = SQLiteDatabase.create(null);
		gallery.execSQL("create table images (_id integer primary key, _data text, bucket_id integer,"
				+ " bucket_display_name text, date_added integer)");
		Robolectric.buildContentProvider(Gallery.class).create("media");
	}

	/** A red picture in the gallery's camera album. */
	private static void galleryPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM_" + System.nanoTime() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("bucket_id", 1);
		v.put("bucket_display_name", "Camera");
		v.put("date_added", System.currentTimeMillis() / 1000);
		gallery.insert("images", null, v);
	}

	/** The images table of MediaStore (content://media/external/images/media). */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("images");
			return qb.query(gallery, projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---- the stand-in server's shops ----

	private static int shopId;

	private static Class<?> server(String name) throws Exception {
		Ui.server();
		return Class.forName("stubserver." + name, true, ClassLoader.getSystemClassLoader());
	}

	private static int shop() {
		return shopId;
	}

	/** A new shop with its owner's login (password 123456); returns the mobile. */
	private static String newShop() throws Exception {
		Class<?> accounts = server("Accounts");
		Class<?> business = server("Accounts$Business");
		Object b = business.newInstance();
		Method nextId = accounts.getDeclaredMethod("nextId");
		nextId.setAccessible(true);
		shopId = (Integer) nextId.invoke(null);
		business.getField("id").set(b, shopId);
		business.getField("name").set(b, "测试小店");
		business.getField("address").set(b, "测试路2号");
		business.getField("tel").set(b, "010-11112222");
		business.getField("latitude").set(b, 39.9);
		business.getField("longitude").set(b, 116.4);
		String mobile = "136" + String.format("%08d", (int) (Math.random() * 1e8));
		accounts.getMethod("create", String.class, String.class, String.class, business, boolean.class)
				.invoke(null, mobile, "123456", "店主", b, true);
		return mobile;
	}
}
