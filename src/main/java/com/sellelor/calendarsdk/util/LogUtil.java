package com.sellelor.calendarsdk.util;

import android.util.Log;

import com.sellelor.calendarsdk.common.MyApplication;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * SDK 日志。消息为 String.format 格式串；debug 级别只在配置打开调试模式时输出。
 */
public class LogUtil {
    private static final String PREFIX = "CalendarSDK-";

    public static void d(String tag, String format, Object... args) {
        MyApplication app = MyApplication.getInstance();
        if (app != null && app.getCalendarConfig() != null && app.getCalendarConfig().isDebugMode()) {
            Log.d(PREFIX + tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(PREFIX + tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(PREFIX + tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(PREFIX + tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
