/*
 * Pager adapter over a list of page views built by the caller. Each page is added to the pager
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.nornelio.client.mobile.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: one page per view.
 */
public class GuideAdapter extends PagerAdapter {

	private List<View> mViews = new ArrayList<View>();

	public void setData(List<View> views) {
		// The list is kept by reference, not copied, and the notify makes the pager read its size
		// again.
		mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
