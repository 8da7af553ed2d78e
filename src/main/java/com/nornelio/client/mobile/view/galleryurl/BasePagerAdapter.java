package com.nornelio.client.mobile.view.galleryurl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of image URIs that tracks the page shown and reports its changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/**
	 * Called when another page becomes the current one.
	 */
	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	/** The caller's list; its changes show after notifyDataSetChanged. */
	protected final List<String> mResources;
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	/**
	 * Index of the page shown.
	 */
	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	@Override
	public int getCount() {
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	/**
	 * Pages are rebuilt from the list, so a removed image leaves the pager.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * After a removal at the end, the current page becomes the new last one.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mCurrentPosition >= getCount()) {
			mCurrentPosition = getCount() - 1;
		}
		super.notifyDataSetChanged();
	}
}
