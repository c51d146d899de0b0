/*
 * Asks the server whether a build other than the installed version name is available and reacts to
 * the reply. A differing server version opens UpdateChecker's dialog with size, notes, URL and
 * force flag. Otherwise the user gets a "no new update" or server-message toast when showTips
 * allows it. checkUpdate(context) is the variant that shows tips. downloadApp separately queues a
 * DownloadManager request for an APK URL.
 */
package com.talrira.im.ui.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.CheckAppUpdateResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ApplicationUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.loveplusplus.update.UpdateChecker;

import okhttp3.Call;
import okhttp3.Response;

public class CheckAppUpdateControl {

    public void checkUpdate(Context context) {
        checkUpdate(context, true);
    }

    /**
     * showTips false silences every toast on this path, but the update dialog still appears when
     * the versions differ.
     */
    public void checkUpdate(final Context context, final boolean showTips) {
        final String version = ApplicationUtils.getVersionName(context);
        LogUtils.d("version=" + version);
        APIUtils.getInstance().checkAppUpdate(version, new BaseModelCallback<CheckAppUpdateResponse>(CheckAppUpdateResponse.class){

            @Override
            public void onSuccess(CheckAppUpdateResponse response, Call call, Response resp) {
                super.onSuccess(response, call, resp);
                // Continues only when showApiSucceedErrorToast returns false; when it returns
                // true, nothing more happens here.
                if (!AppUtils.showApiSucceedErrorToast(response)) {
                    CheckAppUpdateResponse.CheckAppUpdateData data = response.getData();
                    // A reply without data or with an empty download URL goes to the status branch
                    // instead.
                    if (data != null && !TextUtils.isEmpty(data.getDownloadUrl())) {
                        // Only string equality counts: current 1.2.0 with server 1.2.0 gives the
                        // toast, while server 1.3.0, or even 1.1.0, opens the dialog.
                        if (checkVersionNoNeedUpdate(version, data.getVersion())) { // 当前正式版本与服务器一致,无需更新
                            if (showTips) {
                                ToastUtils.show(R.string.android_auto_update_toast_no_new_update);
                            }
                        } else {
                            UpdateChecker.checkForDialog(context, data.getVersion(),
                                    data.getSize(), data.getContent(),
                                    data.getDownloadUrl(),
                                    data.isForceUpdate());
                        }
                    } else if (response.getInfo() != null) {
                        // A SUCCESS status with no download URL is reported as no new update; any
                        // other status shows the server's message if it is non-empty.
                        if (showTips && "SUCCESS".equals(response.getInfo().getStatus())) {
                            if (showTips) {
                                ToastUtils.show(R.string.android_auto_update_toast_no_new_update);
                            }
                        } else {
                            if (showTips && !TextUtils.isEmpty(response.getInfo().getMsg())) {
                                ToastUtils.show(response.getInfo().getMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failures are left to the base callback, so no toast is shown from here.
                super.onError(call, response, e);
            }
        });
    }

    //服务器未返回版本或当前版本与服务器版本一致时无需更新
    private boolean checkVersionNoNeedUpdate(String currVersion, String serviceVersion) {
        boolean noNeedUpdate;
        // An empty server version counts as no update needed. If currVersion is null, equals
        // throws, and the catch treats that as needing an update.
        if (TextUtils.isEmpty(serviceVersion)) {
            noNeedUpdate = true;
        } else {
            try {
                noNeedUpdate = currVersion.equals(serviceVersion);
            } catch (Exception e) {
                LogUtils.w(e.getMessage());
                noNeedUpdate = false;
            }
        }
        return noNeedUpdate;
    }

    private void downloadApp(Context context, String apkUrl) {
        // The context must be an Activity, since it is cast to check isFinishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        //创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));//参数为下载文件的URL
        //设置在什么网络情况下进行下载，这里设置只在WiFi下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);//漫游网络是否可以下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//设置通知显示
        request.setTitle("有新版本");
        request.setDescription(context.getResources().getString(R.string.app_name) + "正在下载...");
        // The notification stays visible while the file downloads, and only over WiFi.
        dm.enqueue(request);
    }

}
