/*
 * Null-tolerant equality: two nulls are equal, one null is not.
 */
package com.talrira.im.utils;

public class ObjectUtils {

    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected || (actual == null ? expected == null : actual.equals(expected));
    }
}
