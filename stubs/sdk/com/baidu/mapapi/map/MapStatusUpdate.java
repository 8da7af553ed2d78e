// Stand-in for the Baidu map SDK: one change to a map's status (made by MapStatusUpdateFactory).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre and/or a new zoom. */
public final class MapStatusUpdate {

	// null / NaN: keep the current value
	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** Returns the status that results from applying this change to the given one. */
	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		return new MapStatus(newTarget, newZoom);
	}
}
