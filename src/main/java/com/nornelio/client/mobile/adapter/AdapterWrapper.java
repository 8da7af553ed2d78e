package com.nornelio.client.mobile.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * A list adapter that hands every call to a wrapped adapter; subclasses override what they add.
 */
public class AdapterWrapper extends BaseAdapter {
	private final ListAdapter wrapped;

	public AdapterWrapper(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return wrapped.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	/**
	 * Observers sit on the wrapped adapter, so a notify on either adapter reaches the list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		// Only a BaseAdapter can be told to notify; the list's observers are registered on it.
		if (wrapped instanceof BaseAdapter) {
			((BaseAdapter) wrapped).notifyDataSetChanged();
		}
	}
}
