package com.nornelio.client.mobile.view;

import android.content.Context;
import android.view.View;

/**
 * Red dot shown over a corner of a target view, e.g. to flag routers that need binding.
 */
public class DotView extends BadgeView {

	public DotView(Context context, View target) {
		super(context, target);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
