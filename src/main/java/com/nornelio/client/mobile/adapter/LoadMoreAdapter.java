/*
 * Wraps another list adapter and adds one footer row after its items, used to trigger loading of
 * more data. The footer appears only while the state is DONE or LOADING. In DONE it shows a
 * clickable view, or with autoLoad starts loading as soon as it is drawn; in LOADING it shows a
 * pending view. Starting a load switches to LOADING and calls the OnLoadMoreListener; the caller
 * then calls hasMore or setState, which also refreshes the list.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.nornelio.client.mobile.R;

public class LoadMoreAdapter extends AdapterWrapper {
	protected Context context;
	/**
	 * Footer views are inflated once and kept, so later calls return the same instance.
	 */
	protected View clickView = null;
	protected View pendingView = null;
	protected int clickResource = -1;
	protected int pendingResource = -1;
	/**
	 * volatile so that a change made on another thread is seen by the next getView.
	 */
	protected volatile boolean autoLoad = false;

	protected OnLoadMoreListener mOnLoadMoreListener;

	protected LoadState mState = LoadState.DONE;
	protected final Object mLockObject = new Object();

	public LoadMoreAdapter(Context context, ListAdapter wrapped,
			int clickResource, int pendingResource) {
		super(wrapped);
		this.context = context;
		this.pendingResource = pendingResource;
		this.clickResource = clickResource;
	}

	public LoadMoreAdapter(ListAdapter wrapped) {
		super(wrapped);
	}
	
	public LoadMoreAdapter(Context context, ListAdapter wrapped) {
		this(context, wrapped, R.layout.item_click_load, R.layout.item_loading);
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public boolean isAutoLoad() {
		return autoLoad;
	}

	/**
	 * Example: 10 wrapped rows in DONE give 11, with the footer at position 10; DISABLE or FAILED
	 * give 10 and no footer.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		if (mState == LoadState.DONE || mState == LoadState.LOADING) {
			count++;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == getWrappedAdapter().getCount()) {
			// -1 is ListView's ignore type, so the footer view is never put into the recycler or
			// handed back as convertView.
			return -1;
		}

		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (position == super.getCount()) {
			switch (mState) {
			case DONE:
				// Drawing the footer in DONE with autoLoad starts the load at once; switching to
				// LOADING first keeps later redraws from calling onLoad again until the state
				// returns to DONE.
				if (autoLoad) {
					if (pendingView == null) {
						pendingView = getPendingView(parent);
					}
					if (mOnLoadMoreListener != null) {
						synchronized (mLockObject) {
							setState(LoadState.LOADING);
							mOnLoadMoreListener.onLoad();
							notifyDataSetChanged();
						}
					}
					return pendingView;
				} else {
					if (clickView == null) {
						clickView = getClickView(parent);
						clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mOnLoadMoreListener != null) {
									synchronized (mLockObject) {
										setState(LoadState.LOADING);
										mOnLoadMoreListener.onLoad();
										notifyDataSetChanged();
									}
								}
							}
						});
					}
					return clickView;
				}
			case LOADING:
				if (pendingView == null) {
					pendingView = getPendingView(parent);
				}
				return pendingView;
			}
		}

		return super.getView(position, convertView, parent);
	}

	/**
	 * true re-enables the footer for another load; false removes the footer row.
	 */
	public void hasMore(boolean more) {
		if (more) {
			setState(LoadState.DONE);
		} else {
			setState(LoadState.DISABLE);
		}
	}

	protected View getPendingView(ViewGroup parent) {
		// The one-argument constructor leaves context null, so an adapter built that way needs a
		// subclass that overrides this method.
		if (context == null) {
			throw new RuntimeException(
					"You must either override getPendingView() or supply a pending View resource via the constructor");
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(pendingResource, parent, false);
	}

	protected View getClickView(ViewGroup parent) {
		if (context == null) {
			throw new RuntimeException(
					"You must either override getClickView() or supply a click View resource via the constructor");
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(clickResource, parent, false);
	}

	public LoadState getState() {
		return mState;
	}

	public void setState(LoadState state) {
		this.mState = state;
		this.notifyDataSetChanged();
	}
    public OnLoadMoreListener getOnLoadMoreListener() {
		return mOnLoadMoreListener;
	}
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
		this.mOnLoadMoreListener = mOnLoadMoreListener;
	}
    public void setLoadMoreGone(){
    	pendingView.setVisibility(View.GONE);
    }
}
