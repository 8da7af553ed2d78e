// Stand-in for the Baidu location SDK: the callback that receives a location.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener; called on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
