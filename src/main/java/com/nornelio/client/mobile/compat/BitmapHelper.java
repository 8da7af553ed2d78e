/*
 * Routes density conversions and bitmap decoding through one IHelper implementation. That
 * implementation is picked once, when the class loads, from the running SDK level; from API level
 * 4 up it is DensityHelper, which reads the density from the context's display metrics.
 */
package com.nornelio.client.mobile.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * Density conversions and decoding, chosen by SDK level as ActivityHelper does.
 */
public class BitmapHelper {
	interface IHelper {
		float dip2px(Context context, float dpValue);

		float px2dip(Context context, float pxValue);

		Bitmap decodeFile(String path, float di);

		Bitmap decodeStream(InputStream is);

		float convertUnitToPixel(Context context, int unit, float size);

		Bitmap decodeStream(InputStream is, float di);
	}

	/**
	 * IMPL is static but not final, so other code in this package can replace it.
	 */
	static IHelper IMPL = Build.VERSION.SDK_INT >= 4 ? new DensityHelper() : new BitmapHelperSdk1();

	public static float dip2px(Context context, float dpValue) {
		return IMPL.dip2px(context, dpValue);
	}

	/**
	 * Uses the display density; di is the density the bitmap was made for.
	 */
	private static final class DensityHelper implements IHelper {
		@Override
		public float dip2px(Context context, float dpValue) {
			// Multiplies by the display density, e.g. 10 dp at density 1.5 gives 15 px; px2dip
			// divides back.
			return dpValue * context.getResources().getDisplayMetrics().density;
		}

		@Override
		public float px2dip(Context context, float pxValue) {
			return pxValue / context.getResources().getDisplayMetrics().density;
		}

		@Override
		public Bitmap decodeFile(String path, float di) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inDensity is in dots per inch with 160 as the baseline, and the cast truncates: di
			// 1.5 gives 240, and di 1.33 gives 212.
			options.inDensity = (int) (di * 160);
			return BitmapFactory.decodeFile(path, options);
		}

		@Override
		public Bitmap decodeStream(InputStream is) {
			return BitmapFactory.decodeStream(is);
		}

		@Override
		public float convertUnitToPixel(Context context, int unit, float size) {
			// Converts size from the given TypedValue unit, such as COMPLEX_UNIT_SP, using the
			// same display metrics.
			return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
		}

		@Override
		public Bitmap decodeStream(InputStream is, float di) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = (int) (di * 160);
			return BitmapFactory.decodeStream(is, null, options);
		}
	}
}
