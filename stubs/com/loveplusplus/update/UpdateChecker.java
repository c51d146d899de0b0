// Stand-in for the loveplusplus update checker (not served by any registry): update dialog, APK download and install.
package com.loveplusplus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the version the server reports and, once the user confirms, downloads the APK into the
 * app's external Downloads folder with a progress dialog, then hands it to the system installer
 * (ACTION_VIEW). A forced update has no cancel button and cannot be dismissed; a failed forced
 * download shows the dialog again.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void checkForDialog(final Context context, final String version, final String size,
                                      final String content, final String downloadUrl, final boolean force) {
        if (context == null || isFinishing(context)) {
            return;
        }
        StringBuilder message = new StringBuilder();
        message.append("最新版本：").append(version == null ? "" : version);
        if (!TextUtils.isEmpty(size)) {
            message.append("\n安装包大小：").append(size);
        }
        if (!TextUtils.isEmpty(content)) {
            message.append("\n\n").append(content);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, version, size, content, downloadUrl, force);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        try {
            builder.show();
        } catch (RuntimeException e) {
            // a non-Activity context or a window that is gone
            Log.w(TAG, "cannot show the update dialog", e);
        }
    }

    private static void download(final Context context, final String version, final String size,
                                 final String content, final String downloadUrl, final boolean force) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = new File(context.getFilesDir(), "download");
        }
        String safeVersion = version == null ? "" : version.replaceAll("[^A-Za-z0-9._-]", "_");
        final String fileName = "update_" + safeVersion + ".apk";

        final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        final AlertDialog progress = new AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(bar)
                .setCancelable(!force)
                .create();
        progress.setCanceledOnTouchOutside(false);
        try {
            progress.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot show the download progress", e);
        }

        OkGo.get(downloadUrl).execute(new FileCallback(folder.getAbsolutePath(), fileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float fraction, long networkSpeed) {
                bar.setProgress((int) (fraction * 100));
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                dismiss(progress);
                install(context, file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismiss(progress);
                Log.w(TAG, "update download failed", e);
                Toast.makeText(context.getApplicationContext(), "新版本下载失败", Toast.LENGTH_SHORT).show();
                if (force) {
                    checkForDialog(context, version, size, content, downloadUrl, true);
                }
            }
        });
    }

    /** Opens the APK with the system installer, through the app's FileProvider where it has one. */
    private static void install(Context context, File apk) {
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                try {
                    uri = FileProvider.getUriForFile(context, authority, apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "the FileProvider does not cover " + apk, e);
                }
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start the installer", e);
            Toast.makeText(context.getApplicationContext(), "无法打开安装程序：" + apk.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot dismiss the progress dialog", e);
        }
    }
}
