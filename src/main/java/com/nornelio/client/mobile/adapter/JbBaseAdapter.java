package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that hold one page after another; subclasses only build the rows.
 */
public abstract class JbBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The adapter's own list, never null; callers keep theirs apart, unless a subclass takes the
	 * caller's list by reference.
	 */
	protected List<T> data;

	public JbBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<T>();
	}

	/**
	 * Appends a page; call removeAllItems first to start over. A null list adds nothing.
	 */
	public void setData(List<T> items) {
		if (!QArrays.isEmpty(items)) {
			data.addAll(items);
		}
	}

	public void removeAllItems() {
		if (!QArrays.isEmpty(data)) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
