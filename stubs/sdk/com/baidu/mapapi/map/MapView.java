// Stand-in for the Baidu map SDK: the map view. No tiles are drawn; it is a plain view with a flat
// background colour that owns a BaiduMap keeping the map's status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Baidu map SDK's MapView: a flat-coloured view holding a BaiduMap. */
public class MapView extends FrameLayout {

	// flat land colour in place of map tiles
	private static final int MAP_BACKGROUND = 0xFFF2EFE9;

	private final BaiduMap map;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(MAP_BACKGROUND);
		map = new BaiduMap();
	}

	public BaiduMap getMap() {
		return map;
	}

	// The lifecycle calls have nothing to pause or free in the stand-in.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
