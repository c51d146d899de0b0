/*
 * Shows one progress notification per download URL, using the URL's hash as the notification id so
 * each call replaces the previous one. Tapping the notification broadcasts the finish action, with
 * the URL, to DownloadNotificationClickReceiver.
 */
package com.talrira.im.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.talrira.im.R;

import java.util.UUID;

/**
 * 下载时的通知
 */
public class DownloadNotifyHelper {
    private static DownloadNotifyHelper mInstance;
    private static NotificationManager mNotifyManager;

    /**
     * The NotificationManager is re-read from the application context on every call. showNotify
     * uses it, so getInstance must run before showNotify.
     */
    public static DownloadNotifyHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadNotifyHelper();
        }
        mNotifyManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return mInstance;
    }

    public void showNotify(Context context, String url, String title, int progress) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        Intent intent = new Intent(context, DownloadNotificationClickReceiver.class);
        intent.putExtra(DownloadNotificationClickReceiver.KEY_DOWNLOAD_URL, url);
        intent.setAction(DownloadNotificationClickReceiver.ACTION_DOWNLOAD_FINISH);

        // A random request code gives each PendingIntent its own identity, so one URL's extras do
        // not overwrite another's. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setTicker(title)
                .setContentTitle(title)
                .setContentText("正在下载...")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, progress, false);

        // At 100 the text switches to finished and setProgress(0, 0) removes the bar. Any other
        // value, such as 37, shows a bar at 37 of 100.
        if (progress == 100) {
            mBuilder.setContentText("下载完成")
                    .setProgress(0, 0, false);
        }

        Notification notification = mBuilder.build();
        // The same url always gives the same id, so later updates replace the earlier
        // notification. Two URLs with equal hashes would share one notification.
        mNotifyManager.notify(url.hashCode(), notification);
    }

}
