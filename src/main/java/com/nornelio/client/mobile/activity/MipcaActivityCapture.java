package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.EnumMap;
import java.util.Map;

import camera.FrameSource;

/**
 * Code scanner: shows the camera frame, decodes the QR code or bar code in it and returns the text
 * as the String extra "data" with RESULT_OK. If nothing is found the user is told and the screen
 * stays; leaving it returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends BaseActivity {

	/** Extra holding the decoded text. */
	public static final String EXTRA_DATA = "data";

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.preview_view)
	private ImageView previewView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_capture);
		title.setText(R.string.scan_code);
		btnLeft.setOnClickListener(this);
		setResult(RESULT_CANCELED);

		final Bitmap frame = FrameSource.readFrame();
		if (frame != null) {
			previewView.setImageBitmap(frame);
		}
		// Decoded once the preview is on screen.
		previewView.post(new Runnable() {
			@Override
			public void run() {
				scan(frame);
			}
		});
	}

	private void scan(Bitmap frame) {
		if (frame == null) {
			showToast(getString(R.string.camera_no_frame));
			return;
		}
		String text = decode(frame);
		if (text == null) {
			showToast(getString(R.string.scan_nothing_found));
			return;
		}
		QLog.i(TAG, "scanned: " + text);
		Intent data = new Intent();
		data.putExtra(EXTRA_DATA, text);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Returns the text of the first QR code or bar code found in the frame, or null.
	 */
	private static String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(bitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
