// Stand-in for the Baidu location SDK: the location client. No device or network is asked: the
// fix comes from the system property "stub.location" = "latitude,longitude" (e.g.
// "39.915,116.404"). Without it (or if it does not parse), the listeners get a location of type
// BDLocation.TypeNetWorkException. start() and requestLocation() each ask for one fix; asks made
// before that fix is delivered share it. It is delivered on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu location SDK's LocationClient: one location per request, from a setting. */
public class LocationClient {

	private static final String TAG = "LocationClient";

	/** System property holding "latitude,longitude". */
	private static final String LOCATION_PROPERTY = "stub.location";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option;

	private boolean started;

	private boolean pending;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and asks for a fix. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		schedule();
	}

	/** Stops the client; a fix not yet delivered is dropped. */
	public void stop() {
		started = false;
		pending = false;
		mainHandler.removeCallbacks(deliver);
	}

	/** Asks for a fix; does nothing while the client is stopped. */
	public void requestLocation() {
		if (started) {
			schedule();
		}
	}

	public boolean isStarted() {
		return started;
	}

	private void schedule() {
		if (!pending) {
			pending = true;
			mainHandler.post(deliver);
		}
	}

	private static BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",");
			if (parts.length == 2) {
				try {
					double latitude = Double.parseDouble(parts[0].trim());
					double longitude = Double.parseDouble(parts[1].trim());
					return new BDLocation(latitude, longitude, BDLocation.TYPE_NETWORK_LOCATION);
				} catch (NumberFormatException e) {
					// falls through to the failure below
				}
			}
			Log.w(TAG, LOCATION_PROPERTY + " is not \"latitude,longitude\": " + value);
		}
		return new BDLocation(0.0, 0.0, BDLocation.TypeNetWorkException);
	}
}
