package com.cydelix.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats the date with the given pattern, e.g. "yyyy_MM_dd_HH_mm_ss" gives "2018_05_06_10_00_00".
     */
    public static String getDateTime(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }
}
