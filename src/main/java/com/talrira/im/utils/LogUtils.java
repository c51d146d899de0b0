package com.talrira.im.utils;

import android.util.Log;

/**
 * 日志工具类。只在 mLogEnable 为 true 时写日志；单参数的方法以调用处的
 * "类名.方法名(行号)" 作为 tag。
 */
public class LogUtils {

    public static boolean mLogEnable = false;

    public static void init(boolean logEnable) {
        mLogEnable = logEnable;
    }

    /**
     * 只记录调用的位置
     */
    public static void i() {
        if (mLogEnable) {
            Log.i(getCallerTag(), "");
        }
    }

    public static void i(String msg) {
        if (mLogEnable) {
            Log.i(getCallerTag(), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (mLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (mLogEnable) {
            Log.d(getCallerTag(), String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (mLogEnable) {
            Log.v(getCallerTag(), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (mLogEnable) {
            Log.w(getCallerTag(), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (mLogEnable) {
            Log.e(getCallerTag(), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (mLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Must be called directly from one of the public methods above: index 2 of the stack is then
     * the code that called LogUtils.
     */
    private static String getCallerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "LogUtils";
        }
        StackTraceElement caller = stack[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return String.format("%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
    }
}
