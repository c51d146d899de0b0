/*
 * Background task that downloads a startup image from the URL passed as its first execute
 * argument. doInBackground fetches and decodes the image with HttpURLConnection, and any failure
 * yields null. onPostExecute runs on the main thread and writes startup.jpeg into a startup folder
 * on external storage, but only for a non-null bitmap, so a failed download leaves the existing
 * file untouched. The static path getters let SplashUtil find the same file.
 */
package com.talrira.feature.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadStartupImageTask extends AsyncTask<Object, Void, Bitmap> {
    public static final String TAG = "DownloadStartupImage";
    /**
     * Set from the first execute argument inside doInBackground.
     */
    private String url;
    private static final String IMAGE_NAME = "startup.jpeg";

    @Override
    protected Bitmap doInBackground(Object[] objects) {
        try {
            Bitmap bitmap = null;
            // If the first argument is not a String, the ClassCastException is caught below and
            // the task yields null.
            url = (String) objects[0];
            // 调用下载图片方法
            bitmap = downLoadBitmap(url);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);


        }
        return null;
    }

    /**
     * Same folder that createDirectoryAndSaveFile writes to; together with getImageName it names
     * the saved file.
     */
    public static String getLocalPath() {
        return Environment.getExternalStorageDirectory() + "/startup";
    }

    public static String getImageName() {
        return IMAGE_NAME;
    }

    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direction = new File(Environment.getExternalStorageDirectory() + "/startup");

        if (!direction.exists()) {
            direction.mkdirs();
        }
        File file = new File(direction, fileName);
        // The old image is removed before writing, so the new download replaces it.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting; write errors are only logged and never
                // reach the caller.
                imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    //根据图片的url路径获得Bitmap对象
    private Bitmap downLoadBitmap(String url) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Five-second connect and read timeouts; a timeout is an IOException, which is logged
            // and returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            // Any status other than 200 leaves bitmap null, and decodeStream also returns null for
            // data it cannot decode.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on success and on failure
                // alike.
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            System.out.println("从网络缓存图片啦.....");
            createDirectoryAndSaveFile(result, IMAGE_NAME);
        }
    }
}
