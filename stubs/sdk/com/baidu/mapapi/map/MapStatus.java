// Stand-in for the Baidu map SDK: a snapshot of the map's state (centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatus: the centre point and zoom of a map. */
public final class MapStatus {

	/** Centre of the map, i.e. the middle of the screen. */
	public final LatLng target;

	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus[target=" + target + ", zoom=" + zoom + "]";
	}
}
