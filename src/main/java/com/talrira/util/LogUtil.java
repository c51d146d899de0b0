package com.talrira.util;

import android.content.Context;

import com.talrira.im.MyApplication;
import com.talrira.im.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：i 写 logcat（受 LogUtils 开关控制），writeMsg 追加到外部缓存目录 log/ 下当天的 msg 文件
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    /**
     * 追加到 log/msg-yyyy-MM-dd.log，每条前加时间；写入失败只打印异常
     */
    public static synchronized void writeMsg(String msg) {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return;
        }
        Date now = new Date();
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        File logDir = new File(baseDir, "log");
        FileWriter writer = null;
        try {
            logDir.mkdirs();
            String fileName = "msg-" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
            writer = new FileWriter(new File(logDir, fileName), true);
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + " " + msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
