package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.widget.EditText;

import com.nornelio.client.mobile.R;

import java.util.Map;

/**
 * Speech-to-text into an EditText. Recognition belongs to the iFlytek SDK, whose stand-in here
 * recognises nothing: the user is told so and the field keeps its text.
 */
public class SpeechInput {

	private static final String TAG = "SpeechInput";
	private static SpeechInput instance;

	private Context mContext;

	private SpeechInput(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized SpeechInput getInstance(Context context) {
		if (instance == null) {
			instance = new SpeechInput(context);
		}
		return instance;
	}

	public void SpeechToText(EditText editText) {
		SpeechToText(editText, null);
	}

	/**
	 * params are recogniser settings (e.g. "asr_ptt"="0": no punctuation).
	 */
	public void SpeechToText(EditText editText, Map<String, String> params) {
		QLog.i(TAG, "speech input, params " + params);
		DBToastUtils.showToast(mContext, R.string.speech_not_recognized);
	}
}
