/*
 * Holds one process-wide Volley queue, made on the first getInstance call, to which requests are
 * added with a tag and later cancelled by it.
 */
package com.nornelio.client.mobile.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局请求队列
 */
public class VolleySingleton {

	private static final String TAG = VolleySingleton.class.getSimpleName();

	private static VolleySingleton mInstance;

	private RequestQueue mRequestQueue;

	private VolleySingleton(Context context) {
		// Only the application context is kept, so no activity is held by the queue; contexts
		// passed to later getInstance calls are ignored.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag becomes the class name, so cancelPendingRequests with that name also
		// cancels these requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		mRequestQueue.add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, TAG);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
