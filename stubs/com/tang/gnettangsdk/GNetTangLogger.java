// Stand-in for the native Tang conferencing engine (not served by any registry): the engine log.
package com.tang.gnettangsdk;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Writes to logcat and, once a log folder is configured (GNETTANGCONFIG_SETAPPLOGPATH), appends
 * each line to gnettangsdk.log in that folder on a background thread.
 */
public class GNetTangLogger {
    private static final String TAG = "GNetTangSDK";
    private static final String LOG_FILE = "gnettangsdk.log";
    private static volatile String s_logFolder = null;
    private static ExecutorService s_writer = null;

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
        final String folder = s_logFolder;
        if (folder == null) {
            return;
        }
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " I " + message + "\n";
        writer().execute(new Runnable() {
            @Override
            public void run() {
                FileWriter out = null;
                try {
                    File dir = new File(folder);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        return;
                    }
                    out = new FileWriter(new File(dir, LOG_FILE), true);
                    out.write(line);
                } catch (IOException e) {
                    Log.w(TAG, "cannot write engine log: " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    static void setLogFolder(String folder) {
        s_logFolder = (folder == null || folder.length() == 0) ? null : folder;
    }

    private static synchronized ExecutorService writer() {
        if (s_writer == null) {
            s_writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "GNetTangLogger");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return s_writer;
    }
}
