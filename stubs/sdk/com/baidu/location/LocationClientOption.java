// Stand-in for the Baidu location SDK: the client's settings. The stand-in takes its location from
// a setting, so these are only kept.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption. */
public class LocationClientOption {

	/** How to locate (spelled as the SDK's callers spell it). */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode;

	boolean openGps;

	String coorType;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}
}
