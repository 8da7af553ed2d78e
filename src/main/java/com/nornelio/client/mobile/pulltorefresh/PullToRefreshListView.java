package com.nornelio.client.mobile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh list; its ListView's first row is the refresh header.
 */
public class PullToRefreshListView extends PullToRefreshBase {

	private final ListView mListView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		getHeaderView().setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header is the list's first row, so item positions run one ahead of adapter indexes.
		mListView.addHeaderView(getHeaderView(), null, false);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	@Override
	protected boolean isReadyForPull() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = mListView.getChildAt(0);
		return first == null || first.getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected void scrollContentToTop() {
		mListView.setSelection(0);
	}
}
