// Stand-in for the Baidu map SDK: the map controller. It keeps the current status (centre, zoom);
// setMapStatus / animateMapStatus apply a change at once and tell the status listener (start,
// change, finish with the new status) on the main thread, as a finished move would.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's BaiduMap: map status, its listener and my-location data. */
public class BaiduMap {

	// centre and zoom before the app moves the map (Beijing)
	private static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
	private static final float DEFAULT_ZOOM = 12.0f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);

	private OnMapStatusChangeListener statusListener;

	private boolean myLocationEnabled;

	private MyLocationData myLocationData;

	BaiduMap() {
	}

	/** Tells of map moves: start, change, finish, each with the status. */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	/** Applies the change at once. */
	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update);
	}

	/** Applies the change; there is no animation, so the duration is not waited for. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		moveTo(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Keeps the user's position; it is shown only while my-location is enabled. */
	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	private void moveTo(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus oldStatus = status;
		final MapStatus newStatus = update.applyTo(oldStatus);
		status = newStatus;
		// as with the real map, the move finishes later and the listener set by then hears of it
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = statusListener;
				if (listener == null) {
					return;
				}
				listener.onMapStatusChangeStart(oldStatus);
				listener.onMapStatusChange(newStatus);
				listener.onMapStatusChangeFinish(newStatus);
			}
		});
	}
}
