/*
 * Fallback bitmap helper with no density handling. Unit conversions return their input unchanged,
 * and decoding ignores the scale argument, so bitmaps come back at the source's own size.
 */
package com.nornelio.client.mobile.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapHelperSdk1 implements BitmapHelper.IHelper {
	@Override
	public final float dip2px(Context context, float dpValue) {
		// This is an identity: 2.5 dp comes back as 2.5 whatever the context.
		return dpValue;
	}
	
	@Override
	public float px2dip(Context context, float dpValue) {
		return dpValue;
	}
	
	@Override
	public final Bitmap decodeFile(String path, float di) {
		return BitmapFactory.decodeFile(path);
	}

	@Override
	public final Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	@Override
	public float convertUnitToPixel(Context context, int unit, float size) {
		return size;
	}
	
	@Override
	public final Bitmap decodeStream(InputStream is, float di) {
		// The di factor is dropped, and the call goes to the one-argument decode.
		return decodeStream(is);
	}

}
