// Stand-in for the Baidu map SDK: the options a map view is built with. The plain view has no
// gestures or controls, so the choices are only kept.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BaiduMapOptions: a chain of on/off choices. */
public class BaiduMapOptions {

	boolean rotateGestures = true;
	boolean compass = true;
	boolean scaleControl = true;
	boolean zoomControls = true;

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compass = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControl = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		return this;
	}
}
