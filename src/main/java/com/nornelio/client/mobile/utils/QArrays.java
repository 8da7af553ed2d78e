/*
 * Null-tolerant emptiness checks for collections and arrays, and a copy from a String array to a
 * list.
 */
package com.nornelio.client.mobile.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 集合工具
 */
public class QArrays {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static List<String> arrayToList(String[] array) {
		// Always a new ArrayList, empty for a null array, so the caller may add to it.
		List<String> list = new ArrayList<String>();
		if (array != null) {
			Collections.addAll(list, array);
		}
		return list;
	}
}
