package com.mivinia.call.util;

import android.util.Log;

/**
 * 通讯录模块的日志，tag 为调用处的类名
 */
public class LogUtils {

    public static void i(String msg) {
        Log.i(getCallerTag(), String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(getCallerTag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(getCallerTag(), String.valueOf(msg));
    }

    /**
     * Must be called directly from one of the methods above: index 2 of the stack is then the
     * caller of LogUtils.
     */
    private static String getCallerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "LogUtils";
        }
        String className = stack[2].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
