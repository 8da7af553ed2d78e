// Stand-in for the Baidu map SDK: makes the map status changes the app applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatusUpdateFactory. */
public class MapStatusUpdateFactory {

	/** Changes only the zoom level. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	/** Moves the centre to the given point, keeping the zoom. */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN);
	}
}
