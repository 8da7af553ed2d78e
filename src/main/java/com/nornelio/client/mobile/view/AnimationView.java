package com.nornelio.client.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Connecting animation: a row of points along which a bright point keeps travelling.
 */
public class AnimationView extends View {

	private static final int DEFAULT_POINT_NUM = 12;
	private static final int POINT_RADIUS_DP = 3;
	/** Time the bright point stays on one point, in ms. */
	private static final int STEP_DELAY = 150;

	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	private int mPointNum = DEFAULT_POINT_NUM;
	/** Index of the bright point. */
	private int mActive;

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POINT_RADIUS_DP,
				getResources().getDisplayMetrics());
		mPointPaint.setColor(0xFFCCCCCC);
		mActivePaint.setColor(0xFFFF6600);
	}

	/**
	 * Sets how many points the row holds.
	 */
	public void setPointNum(int pointNum) {
		mPointNum = Math.max(1, pointNum);
		mActive = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mRadius * 4) + getPaddingTop() + getPaddingBottom();
		int width = (int) (mRadius * 4 * mPointNum) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Points are spread evenly over the width, each in the middle of its own slot.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		float slot = (float) w / mPointNum;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mPointNum; i++) {
			float cx = getPaddingLeft() + slot * i + slot / 2;
			canvas.drawCircle(cx, cy, mRadius, i == mActive ? mActivePaint : mPointPaint);
		}
		mActive = (mActive + 1) % mPointNum;
		postInvalidateDelayed(STEP_DELAY);
	}
}
