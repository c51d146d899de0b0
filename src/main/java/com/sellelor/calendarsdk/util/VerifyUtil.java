package com.sellelor.calendarsdk.util;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class VerifyUtil {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /**
     * 可带 + 与括号内的国家码，如 (86)13800000000
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?(\\(\\d{1,4}\\))?\\d{5,20}$");

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
