package com.nornelio.client.mobile.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * The text before the first separator, or the whole text when there is none.
	 */
	public static String substringBefore(String s, String separator) {
		if (s == null) {
			return "";
		}
		int i = s.indexOf(separator);
		return i < 0 ? s : s.substring(0, i);
	}

	/**
	 * The text after the first separator, or "" when there is none.
	 */
	public static String substringAfter(String s, String separator) {
		if (s == null) {
			return "";
		}
		int i = s.indexOf(separator);
		return i < 0 ? "" : s.substring(i + separator.length());
	}

	/**
	 * Volley cannot encode a null form value: each null becomes "".
	 */
	public static Map<String, String> workByEntry(Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue("");
			}
		}
		return params;
	}

	public static boolean isUrl(String s) {
		return s != null && (s.startsWith("http://") || s.startsWith("https://"));
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	/**
	 * 日期中的横线换成斜线, e.g. "2015-06-01 10:00" becomes "2015/06/01 10:00".
	 */
	public static String noHorizontal(String s) {
		return s == null ? "" : s.replace("-", "/");
	}

	public static int stringToInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
