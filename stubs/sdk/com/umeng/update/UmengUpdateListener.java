// Stand-in for the Umeng update SDK: the callback that receives the result of an update check.
package com.umeng.update;

/** Stand-in for the Umeng update SDK's check listener; called on the main thread. */
public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse updateInfo);
}
