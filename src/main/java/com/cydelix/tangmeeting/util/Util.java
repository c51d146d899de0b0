package com.cydelix.tangmeeting.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Util {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final String ZH_DAY = "yyyy年MM月dd日";
    private static final String EN_DAY = "MMM dd, yyyy";

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * Drops spaces and dashes, and the Chinese country prefix of a long number: "+86 138-0013-8000",
     * "008613800138000" and "8613800138000" all give "13800138000".
     */
    public static String removeLongNumberPrefix(String number) {
        if (number == null) {
            return "";
        }
        String phone = number.replace(" ", "").replace("-", "");
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        } else if (phone.startsWith("0086")) {
            phone = phone.substring(4);
        } else if (phone.startsWith("86") && phone.length() == 13) {
            phone = phone.substring(2);
        }
        return phone;
    }

    /**
     * The time of a meeting for invitations, e.g. "2019年05月06日 10:00-11:00"; the end carries its
     * own day when it is another day. Times are milliseconds since the epoch; an end of 0 or less
     * is left out.
     */
    public static String getMeetingTimeString(long startTime, long endTime) {
        Date start = new Date(startTime);
        SimpleDateFormat day = new SimpleDateFormat(ZH_DAY, Locale.CHINA);
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.CHINA);
        StringBuilder sb = new StringBuilder();
        sb.append(day.format(start)).append(" ").append(hour.format(start));
        if (endTime > 0) {
            Date end = new Date(endTime);
            sb.append("-");
            if (!sameDay(start, end)) {
                sb.append(day.format(end)).append(" ");
            }
            sb.append(hour.format(end));
        }
        return sb.toString();
    }

    /** getMeetingTimeString's text with its days in English, e.g. "May 06, 2019 10:00-11:00". */
    public static String getEnTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        SimpleDateFormat zh = new SimpleDateFormat(ZH_DAY, Locale.CHINA);
        SimpleDateFormat en = new SimpleDateFormat(EN_DAY, Locale.ENGLISH);
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int index;
        while ((index = time.indexOf('日', from)) >= 0) {
            int begin = Math.max(0, index - ZH_DAY.length() + 1);
            String dayText = time.substring(begin, index + 1);
            try {
                Date date = zh.parse(dayText);
                sb.append(time, from, begin).append(en.format(date));
            } catch (ParseException e) {
                sb.append(time, from, index + 1);
            }
            from = index + 1;
        }
        sb.append(time.substring(from));
        return sb.toString();
    }

    /**
     * Zips the files of the folder logPath (not its sub folders) into zipFilePath. false when
     * there is nothing to zip or writing fails.
     */
    public static boolean zipLogFiles(String logPath, String zipFilePath) {
        File dir = new File(logPath);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        ZipOutputStream out = null;
        byte[] buffer = new byte[8192];
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFilePath));
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            out.finish();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
