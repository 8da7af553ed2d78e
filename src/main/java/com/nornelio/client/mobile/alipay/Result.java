package com.nornelio.client.mobile.alipay;

import android.text.TextUtils;

/**
 * Alipay's pay result, read from its text form
 * "resultStatus={9000};memo={...};result={...}".
 */
public class Result {

	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// A value may itself hold ';' (result is a signed query string), so each key is found by
		// its "key={" opening and the value runs to the last '}' before the next key.
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * Returns the text between "key={" and its closing '}', or null if the key is absent.
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		// The key must start the text or follow a ';', so "result" does not match "resultStatus".
		while ((from = content.indexOf(prefix, from)) != -1) {
			if (from == 0 || content.charAt(from - 1) == ';') {
				start = from + prefix.length();
				break;
			}
			from++;
		}
		if (start == -1) {
			return null;
		}
		int next = content.indexOf("};", start);
		while (next != -1 && !startsWithKey(content, next + 2)) {
			next = content.indexOf("};", next + 1);
		}
		int end = next != -1 ? next : content.lastIndexOf('}');
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	private static boolean startsWithKey(String content, int index) {
		return content.startsWith("resultStatus={", index) || content.startsWith("memo={", index)
				|| content.startsWith("result={", index);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
