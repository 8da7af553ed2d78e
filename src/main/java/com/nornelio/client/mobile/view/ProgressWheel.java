package com.nornelio.client.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Loading wheel: a grey ring with an arc that turns while spinning.
 */
public class ProgressWheel extends View {

	/** Size, in dp, when the layout leaves it open. */
	private static final int DEFAULT_SIZE_DP = 40;
	private static final int BAR_WIDTH_DP = 4;
	private static final int BAR_LENGTH = 90;
	/** Time between two frames, in ms. */
	private static final int FRAME_DELAY = 16;

	private static final int BAR_COLOR = 0xFFFF6600;
	private static final int RIM_COLOR = 0x33000000;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	/** Degrees the arc moves each frame. */
	private int mSpinSpeed = 2;
	/** Start angle of the arc, in degrees. */
	private int mAngle;
	private boolean mSpinning;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float barWidth = dp(BAR_WIDTH_DP);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(barWidth);
		mBarPaint.setColor(BAR_COLOR);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(barWidth);
		mRimPaint.setColor(RIM_COLOR);
	}

	public void setSpinSpeed(int spinSpeed) {
		mSpinSpeed = spinSpeed;
	}

	public void spin() {
		mSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		mSpinning = false;
		mAngle = 0;
		invalidate();
	}

	public boolean isSpinning() {
		return mSpinning;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) dp(DEFAULT_SIZE_DP);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The wheel is a circle centred in the view, as large as the smaller side allows.
		float half = mBarPaint.getStrokeWidth() / 2;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(w, h) - 2 * half;
		if (diameter <= 0) {
			return;
		}
		float left = getPaddingLeft() + (w - diameter) / 2;
		float top = getPaddingTop() + (h - diameter) / 2;
		mBounds.set(left, top, left + diameter, top + diameter);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		if (mSpinning) {
			canvas.drawArc(mBounds, mAngle - 90, BAR_LENGTH, false, mBarPaint);
			mAngle = (mAngle + mSpinSpeed) % 360;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
