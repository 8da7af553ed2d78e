package com.nornelio.client.mobile.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 红点提示管理: which views show a dot or a count, keyed by String.valueOf(view id). Observers
 * get a map with "resId" and, for a count, "number".
 */
public class RedDots extends Observable {

	private final Map<String, Integer> dots = new HashMap<String, Integer>();

	/**
	 * Marks the view with a dot.
	 */
	public void setDots(int viewId) {
		dots.put(String.valueOf(viewId), 0);
		notifyDots(viewId, null);
	}

	/**
	 * Shows count on the view.
	 */
	public void setDots(int count, int viewId) {
		dots.put(String.valueOf(viewId), count);
		notifyDots(viewId, count);
	}

	public boolean isShowDots(String viewId) {
		return dots.containsKey(viewId);
	}

	/**
	 * The count shown on the view, 0 when it has none.
	 */
	public int getDotsNumberById(String viewId) {
		Integer number = dots.get(viewId);
		return number == null ? 0 : number;
	}

	public void remove(String viewId) {
		dots.remove(viewId);
	}

	public void cleanData() {
		dots.clear();
	}

	private void notifyDots(int viewId, Integer number) {
		Map<String, Integer> data = new HashMap<String, Integer>();
		data.put("resId", viewId);
		if (number != null) {
			data.put("number", number);
		}
		setChanged();
		notifyObservers(data);
	}
}
