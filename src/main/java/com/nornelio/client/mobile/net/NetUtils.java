/*
 * Joins a map into a query string.
 */
package com.nornelio.client.mobile.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具
 */
public class NetUtils {

	/**
	 * "k1=v1&k2=v2" with encoded values, to append after a URL's "?".
	 */
	public static String makeUrlParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Keys are written as given and only values are URL-encoded, e.g. {q: "a b"} gives q=a+b.
		// A null value leaves "k=", and an empty map gives an empty string.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=');
			if (entry.getValue() != null) {
				try {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(entry.getValue());
				}
			}
		}
		return sb.toString();
	}
}
