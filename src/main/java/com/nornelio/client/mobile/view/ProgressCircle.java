package com.nornelio.client.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round router-check button coloured by the router's state, with a caption inside.
 */
public class ProgressCircle extends View {

	/**
	 * States of the shop's router as the network check finds them.
	 */
	public enum DaboRouter {
		/** The router reaches the internet. */
		NORMAL(0xFF4CAF50),
		/** The phone is not on the shop's router. */
		NOT_CONNECTED(0xFF9E9E9E),
		/** The router's WAN link is down. */
		EXCEPTION_1(0xFFFF9800),
		/** The WAN link is up but the internet is not reached. */
		EXCEPTION_2(0xFFFF9800),
		/** The check failed, so the state is unknown. */
		NOT_DETECTED(0xFF9E9E9E),
		/** A check is running. */
		DETECTING(0xFF64B5F6),
		/** The router is bound to another account. */
		NOT_BELONGTO_ME(0xFF9E9E9E);

		private final int color;

		DaboRouter(int color) {
			this.color = color;
		}
	}

	private static final int DEFAULT_SIZE_DP = 160;
	private static final int RING_WIDTH_DP = 6;
	private static final int TEXT_SIZE_SP = 16;
	private static final int ARC_LENGTH = 90;
	private static final int SPIN_SPEED = 6;
	private static final int FRAME_DELAY = 16;
	private static final int ARC_COLOR = 0xFF1976D2;

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRingBounds = new RectF();

	/** Before the first check the state is unknown. */
	private DaboRouter mState = DaboRouter.NOT_DETECTED;
	private String mText = "";
	private int mAngle;
	private boolean mIconClicked;

	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_WIDTH_DP,
				getResources().getDisplayMetrics());
		mFillPaint.setStyle(Paint.Style.FILL);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(ringWidth);
		mRingPaint.setColor(0x33000000);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(ringWidth);
		mArcPaint.setColor(ARC_COLOR);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		setClickable(true);
	}

	/**
	 * Shows the state's colour and the caption; lines break at "\n".
	 */
	public void setState(DaboRouter state, String text) {
		mState = state;
		mText = text == null ? "" : text;
		mAngle = 0;
		setContentDescription(mText);
		invalidate();
	}

	public DaboRouter getCurrentState() {
		return mState;
	}

	/**
	 * Whether the last touch began on the round icon rather than around it.
	 */
	public boolean isIconClicked() {
		return mIconClicked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float dx = event.getX() - mRingBounds.centerX();
			float dy = event.getY() - mRingBounds.centerY();
			float r = mRingBounds.width() / 2 + mRingPaint.getStrokeWidth() / 2;
			mIconClicked = dx * dx + dy * dy <= r * r;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
				getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float half = mRingPaint.getStrokeWidth() / 2;
		int cw = w - getPaddingLeft() - getPaddingRight();
		int ch = h - getPaddingTop() - getPaddingBottom();
		float diameter = Math.max(0, Math.min(cw, ch) - 2 * half);
		float left = getPaddingLeft() + (cw - diameter) / 2;
		float top = getPaddingTop() + (ch - diameter) / 2;
		mRingBounds.set(left, top, left + diameter, top + diameter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRingBounds.width() <= 0) {
			return;
		}
		float radius = mRingBounds.width() / 2;
		mFillPaint.setColor(mState.color);
		canvas.drawCircle(mRingBounds.centerX(), mRingBounds.centerY(),
				radius - mRingPaint.getStrokeWidth() / 2, mFillPaint);
		canvas.drawArc(mRingBounds, 0, 360, false, mRingPaint);

		// The caption is centred as a block of lines.
		String[] lines = mText.split("\n");
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float y = mRingBounds.centerY() - lineHeight * lines.length / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, mRingBounds.centerX(), y, mTextPaint);
			y += lineHeight;
		}

		if (mState == DaboRouter.DETECTING) {
			canvas.drawArc(mRingBounds, mAngle - 90, ARC_LENGTH, false, mArcPaint);
			mAngle = (mAngle + SPIN_SPEED) % 360;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
