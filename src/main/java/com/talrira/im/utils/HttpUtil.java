/*
 * Downloads a file after first probing its URL with a HEAD request to learn the headers needed to
 * name it. download gets Content-Disposition and Content-Type from getHeader, derives a filename
 * with FileUtils.guessFileName and hands the transfer to DownloadHelper. If the probe fails, the
 * error callback receives a status map and nothing is downloaded. downloadSync skips the probe and
 * uses the filename it is given.
 */
package com.talrira.im.utils;

import android.content.Context;
import android.util.Log;

import com.talrira.im.download.DownloadHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class HttpUtil {

    public static void download(Context context, String url, CallbackUtil.SuccessCallback success, CallbackUtil.ErrorCallback error) {
        // getHeader does blocking network I/O on the calling thread before the download is handed
        // off.
        Header header = getHeader(url);
        if (header == null) {
            if (error != null) {
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("status", "get header failure");
                error.run(errorMap);
            }
            return;
        }
        String filename = FileUtils.guessFileName(url, header.contentDisposition, header.mimetype);
        DownloadHelper.saveFile(context, url, filename, success, error);
    }

    private static Header getHeader(String urlString) {
        Header header = new Header();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            // Any final status other than 200 yields null, the same as an exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                header.contentDisposition = conn.getHeaderField("Content-Disposition");
                // A missing header becomes "" so guessFileName never receives null for it; the
                // mime type can still be null.
                if (header.contentDisposition == null) {
                    header.contentDisposition = "";
                }
                header.mimetype = conn.getContentType();
                return header;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            Log.e("DDD", "getHeader ProtocolException:" + e.getMessage() + "");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DDD", "getHeader IOException:" + e.getMessage() + "");
        } finally {
            // The connection is disconnected on every path, including the successful return.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public static boolean downloadSync(Context context, String url, String filename) {
        return DownloadHelper.saveFileSync(context, url, filename);
    }

    public static class Header {

        public String mimetype;

        public String contentDisposition;

    }

}
