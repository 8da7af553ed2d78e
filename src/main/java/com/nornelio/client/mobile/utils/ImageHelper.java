/*
 * Keeps the store logo and background as two fixed-name PNG files in the app's cache folder. The
 * no-argument getters only read the file and give null when it is missing or cannot be decoded;
 * the URL getters download the image, overwrite the file and return the bitmap, so later reads
 * return the last successful download.
 */
package com.nornelio.client.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nornelio.client.mobile.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 店铺头像和背景图的本地缓存: the last logo and background shown, kept as files in the cache
 * folder.
 */
public class ImageHelper {

	private static final String PORTRAIT = "store_portrait.png";
	private static final String BACKGROUND = "store_background.png";

	public static Bitmap getPortrait() {
		return read(PORTRAIT);
	}

	/**
	 * Loads the logo from its URL and keeps it as the local copy.
	 */
	public static Bitmap getPortrait(String url) {
		return load(url, PORTRAIT);
	}

	public static Bitmap getStoreBackground() {
		return read(BACKGROUND);
	}

	public static Bitmap getStoreBackground(String url) {
		return load(url, BACKGROUND);
	}

	public static void cleanLogoCache() {
		// delete() returns false when the file is absent; that result is ignored, so cleaning
		// twice is harmless.
		file(PORTRAIT).delete();
	}

	public static void cleanBackgroundCache() {
		file(BACKGROUND).delete();
	}

	public static void cleanCache() {
		cleanLogoCache();
		cleanBackgroundCache();
	}

	private static File file(String name) {
		return new File(MainApp.getContext().getCacheDir(), name);
	}

	private static Bitmap read(String name) {
		File f = file(name);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	private static Bitmap load(final String url, String name) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The download runs on a worker thread: the main thread may not use the network.
		FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				return ImageLoader.getInstance().loadImageSync(url);
			}
		});
		new Thread(task).start();
		Bitmap bitmap;
		try {
			// The caller blocks up to 10 seconds; a timeout, interruption or loader exception
			// gives null and leaves the old file in place.
			bitmap = task.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			QLog.d("ImageHelper", "load failed: " + url);
			return null;
		}
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file(name));
				// PNG is lossless, so the quality 100 has no effect; if saving fails the
				// downloaded bitmap is still returned.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				QLog.d("ImageHelper", "save failed: " + name);
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		return bitmap;
	}
}
