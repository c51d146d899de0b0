/*
 * Appends timestamped messages, together with the user and device IDs from AppUtils, to one log
 * file per day under the app's external cache directory. The first write in each process run is
 * preceded by a separator line that marks a new session. Errors while writing are printed and
 * ignored.
 */
package com.mivinia.call.util;

import android.content.Context;

import com.mivinia.call.bridge.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将日志写入到文本文件中
 */
public class LogFileUtils {
    private static SimpleDateFormat mFullTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private static SimpleDateFormat mDayTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static boolean mNewSession = true;

    public static void appendLog(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }

        String dayTime = mDayTimeFormat.format(new Date());
        String fullTime = mFullTimeFormat.format(new Date());
        // The day stamp sends every message of the same calendar day to one file, named in the
        // form log-yyyy-MM-dd.log.
        String fileName = "log-" + dayTime + ".log";
        File destDirFile = new File(context.getExternalCacheDir() + File.separator + "log");
        try {
            destDirFile.mkdirs();
            File destFile = new File(destDirFile, fileName);
            // true opens the file in append mode, so earlier entries of the day are kept.
            FileWriter fw = new FileWriter(destFile, true);
            try {
                fw.write((mNewSession ? "============\n" : "") + fullTime + "\n" + getAppInfo() + "msg---> " + msg + "\n\n");
            } finally {
                fw.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even when the write failed, so the separator is attempted only once per process.
        mNewSession = false;
    }

    // 用户令牌不写入日志文件
    private static String getAppInfo() {
        String appInfo = String.format("appInfo---> uid=%s, did=%s\n", AppUtils.getUserId(),
                AppUtils.getDid());

        return appInfo;
    }

}
