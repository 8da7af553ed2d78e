package com.nornelio.client.mobile.utils;

/**
 * 应用运行信息
 */
public class AppUtils {

	/**
	 * Memory the heap can still take, in KB.
	 */
	public static long getFreeMemory() {
		Runtime runtime = Runtime.getRuntime();
		return (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1024;
	}
}
