// Stand-in for the Baidu map SDK: its start-up call. The plain map view needs no engine, so nothing is set up.
package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's initializer. */
public class SDKInitializer {

	/** Does nothing: the stand-in map has no engine or key to set up. */
	public static void initialize(Context context) {
	}
}
