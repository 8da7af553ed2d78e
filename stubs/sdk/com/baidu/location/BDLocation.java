// Stand-in for the Baidu location SDK: one location fix, or the report that locating failed.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation: coordinates and the kind of result. */
public class BDLocation {

	/** Locating failed because the network could not be reached. */
	public static final int TypeNetWorkException = 63;

	// a fix located through the network
	static final int TYPE_NETWORK_LOCATION = 161;

	private final double latitude;

	private final double longitude;

	private final int locType;

	BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
