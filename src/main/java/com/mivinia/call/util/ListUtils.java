/*
 * Null-safe list helpers: an emptiness check and joining strings with a separator.
 */
package com.mivinia.call.util;

import java.util.List;

public class ListUtils {

	public static <V> boolean isEmpty(List<V> sourceList) {
		if (sourceList == null || sourceList.size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 把列表拼接成字符串, 以逗号(,)分开
	 */
	public static String convertStr(List<String> list) {

		return convertStr(list, ",");
	}

	/**
	 * 把列表拼接成字符串，同时可以指定分隔符
	 * @param list 字符串列表
	 * @param separator 分隔符
	 */
	public static String convertStr(List<String> list, String separator) {
		String result = "";
		if (isEmpty(list)) {

		} else {
			StringBuilder builder = new StringBuilder();
			for (String value : list) {
				builder.append(value).append(separator);
			}
			// Each value is followed by the separator, so the last one is trimmed: ["a","b"] with
			// "," builds "a,b," and returns "a,b". A null or empty list gives "".
			result = builder.substring(0, builder.toString().length() - separator.length());
		}

		return result;
	}
}
