// Stand-in for the iFlytek speech SDK: its set-up call. No speech engine exists here; the app's own
// speech input recognises nothing.
package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek SDK's SpeechUtility: holds the set-up parameters. */
public class SpeechUtility {

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/** Returns a utility for the given parameters (e.g. "appid=..."). */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
