/*
 * Downloads files for the app, mainly asynchronously through OkGo into sdcard/download, with a
 * blocking URLConnection variant that writes to a path the caller gives. Each download first
 * copies the WebView cookies for the URL into OkGo's cookie store and records a DownloadHistory
 * row for the URL. On success the row gets the saved file path; on failure it is deleted. Progress
 * and completion are shown through DownloadNotifyHelper, and finished files are registered with
 * the system DownloadManager. getDestFilePath later maps a URL back to its saved path for the
 * notification click receiver.
 */
package com.talrira.im.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.talrira.im.dao.DownloadHistoryDao;
import com.talrira.im.model.DownloadHistory;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.CallbackUtil;
import com.talrira.im.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class DownloadHelper {
    /**
     * This is a relative path, which isInsideDownloadDir canonicalizes against the process working
     * directory.
     */
    private static final String SDCARD_DOWNLOAD = "sdcard/download";
    /**
     * Fallback MIME type, used when the file name has no extension or MimeTypeMap does not know
     * it.
     */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    /**
     * One DAO is shared by every download; getDestFilePath looks its rows up by url.
     */
    private static DownloadHistoryDao downloadHistoryDao = new DownloadHistoryDao();

    /**
     * Asks the user to confirm, showing the download folder. Only the positive button starts
     * saveFile, and it passes no callbacks.
     */
    public static void saveFileDialog(final Activity context, final String url, long size, final String fileName) {
        String msg = String.format("下载路径:%s\n", SDCARD_DOWNLOAD);
        Dialog dialog = new AlertDialog.Builder(context).setTitle("下载提示")
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadHelper.saveFile(context, url, fileName);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Same download with no success or error callback.
     */
    public static void saveFile(Context context, String url, String fileName) {
        saveFile(context, url, fileName, null, null);
    }

    /**
     * Rejects a fileName that escapes the download folder, then syncs cookies, records history and
     * starts an OkGo GET tagged with the url. The request sends the token's did as a header and
     * the current user's id as the uid parameter. The error callback receives null on rejection or
     * on a network error. The success callback receives a map with isDownload, path and fileName.
     */
    public static void saveFile(final Context context, final String url, final String fileName, final CallbackUtil.SuccessCallback success, final CallbackUtil.ErrorCallback error) {
        if (!isInsideDownloadDir(fileName)) {
            LogUtils.i("saveFile invalid fileName=" + fileName);
            if (error != null) error.run(null);
            return;
        }
        solveCookie(url);
        // The row is saved before the request, so the url has a record while it downloads. Its
        // path stays empty until success, so getDestFilePath returns null in the meantime.
        final DownloadHistory downloadHistory = new DownloadHistory(url);
        downloadHistoryDao.saveOrUpdate(downloadHistory);
        ((GetRequest) OkGo.get(url).tag(url).headers("did", AppUtils.getTokenInfo().getDid()).params("uid", AppUtils.getUser().getUserId()))
                .execute(new FileCallback(SDCARD_DOWNLOAD, fileName) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Shows the notification at 0 percent before any bytes arrive.
                        DownloadNotifyHelper.getInstance(context).showNotify(context, url, fileName, 0);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        LogUtils.i("onSuccess");
                        downloadHistory.setPath(file.getAbsolutePath());
                        downloadHistoryDao.saveOrUpdate(downloadHistory);
                        DownloadNotifyHelper.getInstance(context).showNotify(context, url, fileName, 100);

                        //如果Activity还在
                        if (context != null && !((Activity) context).isFinishing()) {
                            // This block runs only for a non-null Activity that is not finishing.
                            // The check casts context, so context must be an Activity here.
                            addToDownloadManager(context, file);
                            if (success != null) {
                                HashMap<String, Object> hash = new HashMap<>();
                                hash.put("isDownload", true);
                                hash.put("path", file.getAbsolutePath());
                                hash.put("fileName", fileName);
                                success.run(hash);
                            }
                        }
                    }

                    // A cached response updates history, the notification and DownloadManager the
                    // same way onSuccess does. It never calls the success callback and does not
                    // check the Activity.
                    @Override
                    public void onCacheSuccess(final File file, Call call) {
                        super.onCacheSuccess(file, call);
                        LogUtils.i("onCacheSuccess");

                        downloadHistory.setPath(file.getAbsolutePath());
                        downloadHistoryDao.saveOrUpdate(downloadHistory);

                        DownloadNotifyHelper.getInstance(context).showNotify(context, url, fileName, 100);
                        addToDownloadManager(context, file);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        LogUtils.i(String.format("progress=%s", progress));

                        // progress is a fraction from 0 to 1. For example, 0.374 times 100 is
                        // 37.4, and the int cast gives 37, the percentage DownloadNotifyHelper
                        // expects.
                        DownloadNotifyHelper.getInstance(context).showNotify(context, url, fileName, (int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.i("DDD saveFile onError");

                        // Drops the history row saved before the request, then reports the failure
                        // with a null argument.
                        downloadHistoryDao.delete(downloadHistory);
                        if (error != null) error.run(null);
                    }

                    @Override
                    public void onCacheError(Call call, Exception e) {
                        super.onCacheError(call, e);
                        LogUtils.i("DDD saveFile onCacheError");
                        // Cache errors drop the history row but do not call the error callback.
                        downloadHistoryDao.delete(downloadHistory);
                    }
                });
    }

    /**
     * A null name passes this check. Otherwise both paths are canonicalized, which resolves ".."
     * segments and symbolic links. For example, "../x" resolves beside the download folder and
     * fails the prefix test. Appending the separator stops a sibling folder such as "download2"
     * from matching. An empty name resolves to the folder itself and is rejected. An IOException
     * also counts as outside.
     */
    private static boolean isInsideDownloadDir(String fileName) {
        if (fileName == null) return true;
        try {
            String base = new File(SDCARD_DOWNLOAD).getCanonicalPath();
            String target = new File(SDCARD_DOWNLOAD, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lists the finished file in the system Downloads, with the file name as both title and
     * description. The MIME type is derived from the extension. For example, "report.pdf" yields
     * "pdf" and the PDF type; a name with no extension gets the octet-stream default. The false
     * showNotification argument leaves the notification to DownloadNotifyHelper.
     */
    private static void addToDownloadManager(final Context context, final File file) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String fileName = file.getName();
        String mimeType = null;
        String extension = FilenameUtils.getExtension(fileName);
        if (!TextUtils.isEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (TextUtils.isEmpty(mimeType)) mimeType = DEFAULT_MIME_TYPE;
        dm.addCompletedDownload(fileName, fileName, true, mimeType, file.getPath(), file.length(), false);
    }

    /*
     将WebView中该url的cookie写入OkGo的cookie存储
     */
    private static void solveCookie(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            LogUtils.i("cookieStr=" + cookieStr);
            if (!TextUtils.isEmpty(cookieStr)) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                List<Cookie> cookieList = new ArrayList<>();
                // The WebView string looks like "a=1; b=x=y". The limit of 2 keeps later '=' signs
                // in the value, so this gives a→1 and b→x=y.
                String[] kvs = cookieStr.split(";");
                for (String kvStr : kvs) {
                    String[] kv = kvStr.split("=", 2);
                    Cookie.Builder builder = new Cookie.Builder();
                    // Each cookie gets the URL's host as its domain. A pair without '=' or a URL
                    // HttpUrl cannot parse throws inside the loop. The catch below then absorbs
                    // it, and no cookie from this string is stored, because storing happens only
                    // after the loop.
                    Cookie cookie = builder.name(kv[0].trim()).value(kv[1].trim()).domain(httpUrl.host()).build();
                    cookieList.add(cookie);
                }

                CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                for (Cookie cookie : cookieList) {
                    cookieStore.saveCookie(httpUrl, cookie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the path of the row that first returns for this url. It returns null when there is
     * no row or the row has no path yet.
     */
    public static String getDestFilePath(String url) {
        DownloadHistory downloadHistory = downloadHistoryDao.first("url", url);
        if (downloadHistory == null || TextUtils.isEmpty(downloadHistory.getPath())) return null; else return downloadHistory.getPath();
    }

    /**
     * Alternative download through the system DownloadManager. It returns early unless context is
     * a live Activity.
     */
    private static void download(Context context, String url, String fileName) {
        //如果Activity已经销毁
        if (context == null || ((Activity) context).isFinishing()) return;

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置cookie
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        // Allows both mobile and Wi-Fi, and permits roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);

        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        dm.enqueue(request);
    }

    /**
     * Blocking download of urlString into path. It returns true only after every byte is copied,
     * the streams are closed and the history row has its path. Any IOException returns false and
     * leaves the row saved without a path. The network I/O runs inline, so this must not be called
     * on the Android main thread.
     */
    public static boolean saveFileSync(Context context, String urlString, String path) {
        solveCookie(urlString);
        final DownloadHistory downloadHistory = new DownloadHistory(urlString);
        downloadHistoryDao.saveOrUpdate(downloadHistory);

        boolean result = false;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            String cookieStr = CookieManager.getInstance().getCookie(urlString);
            // The cookie is sent directly too, because URLConnection does not read the OkGo cookie
            // store that solveCookie just filled.
            if (!TextUtils.isEmpty(cookieStr)) conn.setRequestProperty("Cookie", cookieStr);
            conn.connect();
            conn.getContentLength();

            // download the file
            input = new BufferedInputStream(conn.getInputStream(), 8192);
            output = new FileOutputStream(path);

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }

            output.flush();

            // closing streams
            output.close();
            // Streams are closed before the path is recorded, so a failed close counts as a failed
            // download. The finally block closes them again quietly, which covers the early-exit
            // paths.
            input.close();
            downloadHistory.setPath(new File(path).getAbsolutePath());
            downloadHistoryDao.saveOrUpdate(downloadHistory);
            result = true;
        } catch (IOException e) {
            return result;
        } finally {
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
        }
        return result;
    }
}
