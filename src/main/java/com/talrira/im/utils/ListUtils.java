/*
 * Null-or-empty checks for lists, and joining a string list into one string with a separator, a
 * comma by default.
 */
package com.talrira.im.utils;

import java.util.List;

public class ListUtils {

    public static <V> boolean isEmpty(List<V> sourceList) {
        return sourceList == null || sourceList.size() == 0;
    }

    public static String convertStr(List<String> list) {
        return convertStr(list, ",");
    }

    public static String convertStr(List<String> list, String separator) {
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String name : list) {
            sb.append(name).append(separator);
        }
        // Drops the single trailing separator: ["a", "b"] with "," builds "a,b," (length 4) and
        // keeps the first 3 characters, "a,b".
        String mNames = sb.substring(0, sb.toString().length() - separator.length());
        return mNames;
    }


}
