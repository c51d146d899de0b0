// Stand-in for OkGo 2.x (not served by any registry): a callback that saves the body to a file.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the body to destFolder/destFileName and reports downloadProgress on the main thread while
 * it does. A null folder means the public Downloads folder; an empty name is taken from the last
 * segment of the URL. A failed write removes the partial file.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String destFolder;
    private final String destFileName;

    public FileCallback(String destFolder, String destFileName) {
        this.destFolder = destFolder;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("response has no body");
        }
        File folder = destFolder != null ? new File(destFolder)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            response.close();
            throw new IOException("cannot create folder " + folder);
        }
        String name = TextUtils.isEmpty(destFileName) ? nameFromUrl(response) : destFileName;
        File file = new File(folder, name);

        final long total = body.contentLength();
        long current = 0;
        long lastTime = SystemClock.elapsedRealtime();
        long lastSize = 0;
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                    postProgress(current, total, (current - lastSize) * 1000 / (now - lastTime));
                    lastTime = now;
                    lastSize = current;
                }
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            closeQuietly(out);
            out = null;
            file.delete();
            throw e;
        } finally {
            closeQuietly(out);
            response.close();
        }
        postProgress(current, total > 0 ? total : current, 0);
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        final float progress = total > 0 ? Math.min(1f, (float) current / total) : 0f;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }

    private static String nameFromUrl(Response response) {
        List<String> segments = response.request().url().pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            String segment = segments.get(i).replace('\\', '_');
            if (!TextUtils.isEmpty(segment) && !".".equals(segment) && !"..".equals(segment)) {
                return segment;
            }
        }
        return "download_" + System.currentTimeMillis();
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
