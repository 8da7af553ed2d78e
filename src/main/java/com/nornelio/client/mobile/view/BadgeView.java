package com.nornelio.client.mobile.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.utils.QLog;

/**
 * Small count badge shown over a corner of a target view.
 */
public class BadgeView extends TextView {

	private static final String TAG = "BadgeView";

	/** Badge positions over the target, as setBadgePosition takes them. */
	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	/** Gap between the badge and the target's edges, in dp. */
	private static final int MARGIN_DP = 2;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/** Set once the badge sits over the target. */
	private FrameLayout container;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	/**
	 * Sets the corner the badge sits on: 1 top left, 2 top right (the default), 3 bottom left, 4
	 * bottom right, 5 centre.
	 */
	public void setBadgePosition(int position) {
		badgePosition = position;
		if (container != null) {
			setLayoutParams(makeLayoutParams());
		}
	}

	/**
	 * Shows the badge, placing it over the target the first time.
	 */
	public void show() {
		if (container == null && !attachToTarget()) {
			return;
		}
		setVisibility(VISIBLE);
	}

	/**
	 * Wraps the target in a frame that takes its place in the parent, and adds the badge on top.
	 */
	private boolean attachToTarget() {
		if (!(target.getParent() instanceof ViewGroup)) {
			QLog.d(TAG, "target has no parent, badge not shown");
			return false;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);

		container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, makeLayoutParams());
		return true;
	}

	private FrameLayout.LayoutParams makeLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP,
				getResources().getDisplayMetrics());
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			margin = 0;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		lp.setMargins(margin, margin, margin, margin);
		return lp;
	}
}
