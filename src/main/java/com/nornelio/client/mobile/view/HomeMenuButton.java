package com.nornelio.client.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Home screen menu button: a label under its icon (android:text, android:drawableTop).
 */
public class HomeMenuButton extends TextView {

	/** Shade laid over the button while it is pressed. */
	private static final int PRESSED_SHADE = 0x22000000;

	public HomeMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(PRESSED_SHADE);
		}
	}
}
