/*
 * Answers content queries on the "media" authority with a table of pictures that a Robolectric
 * test puts there. empty() must come first: it creates a new in-memory SQLite table and registers
 * this provider. picture() then writes a one-colour 400x300 PNG and adds its row. query() runs the
 * caller's projection, selection and order on that table whatever the URI.
 */
package com.nornelio.client.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's gallery: pictures a test puts there, served as MediaStore serves its images table
 * (content://media/external/images/media).
 */
public class Gallery extends ContentProvider {

	/**
	 * Static, so the helpers and the provider share it; it stays null until empty() runs.
	 */
	private static SQLiteDatabase images;

	/** An empty gallery in MediaStore's place; call it before each test. */
	public static void empty() {
		// create(null) opens an in-memory database, so each call starts with no pictures.
		images = SQLiteDatabase.create(null);
		images.execSQL("create table images (_id integer primary key, _data text, bucket_id integer,"
				+ " bucket_display_name text, date_added integer)");
		// Registers the provider under the authority that MediaStore URIs use.
		Robolectric.buildContentProvider(Gallery.class).create("media");
	}

	/** A picture of one colour in the gallery's camera album; returns its path. */
	public static String picture(int color) throws Exception {
		// nanoTime in the name gives two pictures in one test separate files.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM_" + System.nanoTime() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("bucket_id", 1);
		v.put("bucket_display_name", "Camera");
		// Divided by 1000 because MediaStore keeps date_added in seconds.
		v.put("date_added", System.currentTimeMillis() / 1000);
		images.insert("images", null, v);
		return file.getPath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("images");
		return qb.query(images, projection, selection, args, null, null, order);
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
