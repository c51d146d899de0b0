/*
 * Sends each message to the SDK file logger with a "[quanshisdk] " prefix, or to Android logcat
 * instead.
 */
package com.tang.gnettangsdkui.utils;

import android.util.Log;

import com.tang.gnettangsdk.GNetTangLogger;

public class LogUtil {

    /**
     * Static switch; defaults to true.
     */
    private static boolean bWriteLogToFile = true;
    public static void info(String logInfo) {
        if (bWriteLogToFile) {
            GNetTangLogger.info("[quanshisdk] " + logInfo);
        } else {
            Log.i("quanshisdk", logInfo);
        }
    }
}
