/*
 * Handles taps on download notifications. For the finish action, it looks up where the
 * notification's URL was saved and starts the intent SchemeHelper.openFile builds for that path.
 * Without a recorded path the tap does nothing. If building or starting the intent throws, the
 * error is logged and a toast is shown.
 */
package com.talrira.im.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;

public class DownloadNotificationClickReceiver extends BroadcastReceiver {
    public static final String KEY_DOWNLOAD_URL = "key_download_url";
    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_DOWNLOAD_FINISH.equals(intent.getAction())) {
            String url = intent.getStringExtra(KEY_DOWNLOAD_URL);
            String path = DownloadHelper.getDestFilePath(url);
            if (!TextUtils.isEmpty(path)) {
                try {
                    Intent schemeIntent = SchemeHelper.openFile(path);
                    // A receiver's context is normally not an Activity, and starting an activity
                    // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(schemeIntent);
                } catch (Exception e) {
                    LogUtils.e(String.format("url=%s, errMsg=%s", url, e.getMessage()));
                    ToastUtils.show("无法打开文件");
                }
            }
        }
    }
}
