/*
 * Fetches the startup image list from the API and shows the first image on a splash ImageView,
 * caching it as startup.jpeg in the startup folder on external storage. updateStartupImageList
 * stores the view in a static field and requests the list. It downloads the first image only when
 * no cached file exists or its time token differs from the one saved in preferences; otherwise it
 * decodes the cached file. Each handled outcome calls the success or error callback and then
 * OnStartupImageListComplete. The token is saved only after a download is written and shown, so a
 * failed download is retried on the next update.
 */
package com.talrira.feature.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.StartupImageListResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.CommonUtils;
import com.talrira.im.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.mivinia.call.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SplashUtil {

    /**
     * On each handled path, the error or success callback comes first and
     * OnStartupImageListComplete last.
     */
    public interface OnUpdatedStartupImageList {

        void OnStartupImageListComplete();

        void OnStartupImageListError();

        void onStartupImageListSuccess(Bitmap bitmap);
    }

    /**
     * Shared with the no-argument showStartupImageList; each update call replaces it.
     */
    public static ImageView imageView;

    public static void updateStartupImageList(final OnUpdatedStartupImageList callback, ImageView iv) {
        imageView = iv;
        APIUtils.getInstance().getStartupImageList(new BaseModelCallback<StartupImageListResponse>(StartupImageListResponse.class) {
            @Override
            public void onSuccess(StartupImageListResponse startupImageListResponse, Call call, Response response) {
                super.onSuccess(startupImageListResponse, call, response);

                // When this returns true, no callback is invoked for this update.
                if (!AppUtils.showApiSucceedErrorToast(startupImageListResponse)) {
                    final ArrayList<StartupImageListResponse.ImageData> data = (ArrayList<StartupImageListResponse.ImageData>) startupImageListResponse.getData();
                    if (data != null && data.size() > 0) {
                        final StartupImageListResponse.ImageData firstImage = data.get(0);
                        // Token of the last saved image, compared with the server's token to
                        // detect a new image.
                        final long token = PreferenceUtil.getLong("startup_image_token_key");
                        final long newTimeToken = firstImage.getTimeToken();

                        LogUtils.e("DDD get url success:" + firstImage.getUrl());
                        LogUtils.e("DDD !hasDownloadImage():" + !hasDownloadImage());
                        LogUtils.e("DDD token != newTimeToken:" + (token != newTimeToken));

                        // Makes sure the folder exists before saveBitmap opens a file inside it.
                        final File startupDirection = makeSureStartUpPathExists();

                        /**
                         * 如果里面没有图片，或者时间戳不一致，就进行下载
                         */
                        if (!hasDownloadImage() || token != newTimeToken) {
                            OkGo.get(firstImage.getUrl()).execute(new BitmapCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap, Call call, Response response) {
                                    LogUtils.e("DDD onSuccess");

                                    try {
                                        // A write failure reports error, then complete, and
                                        // returns before the token is saved, so the image is
                                        // fetched again next time.
                                        saveBitmap(bitmap, startupDirection);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        callback.OnStartupImageListError();
                                        callback.OnStartupImageListComplete();
                                        return;
                                    }

                                    //只有下载成功后才更新时间戳
                                    showStartupImageList();
                                    callback.onStartupImageListSuccess(bitmap);
                                    callback.OnStartupImageListComplete();
                                    PreferenceUtil.putLong("startup_image_token_key", newTimeToken);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    e.printStackTrace();
                                    LogUtils.e("DDD 下载请求失败");
                                    callback.OnStartupImageListError();
                                    callback.OnStartupImageListComplete();
                                }
                            });
                        } else {
                            // decodeFile returns null for a file it cannot decode, and that null
                            // is passed on to onStartupImageListSuccess.
                            File startup = new File(startupDirection, "startup.jpeg");
                            Bitmap myBitmap = BitmapFactory.decodeFile(startup.getAbsolutePath());
                            showStartupImageList();
                            callback.onStartupImageListSuccess(myBitmap);
                            callback.OnStartupImageListComplete();
                        }
                    } else {
                        // A null or empty list reports an error, and the cached image is not
                        // shown.
                        callback.OnStartupImageListError();
                        callback.OnStartupImageListComplete();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed list request reports error, then complete, and leaves the view
                // untouched.
                super.onError(call, response, e);
                callback.OnStartupImageListError();
                callback.OnStartupImageListComplete();
            }
        });
    }

    private static void saveBitmap(Bitmap bitmap, File startupDirection) throws IOException {
        // Opening the stream truncates any existing file; the fixed name and folder match
        // DownloadStartupImageTask's, so hasDownloadImage sees this file.
        FileOutputStream fOut = new FileOutputStream(new File(startupDirection, "startup.jpeg"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }
    }

    @NonNull
    private static File makeSureStartUpPathExists() {
        // A missing path is created as a folder. A plain file at the path is deleted and replaced
        // by a folder, and if the delete fails the path is returned unchanged.
        File startupDirection = new File(Environment.getExternalStorageDirectory(), "startup");
        if (!startupDirection.exists()) {
            startupDirection.mkdirs();
        } else if (!startupDirection.isDirectory()) {
            if (startupDirection.delete()) {
                startupDirection.mkdirs();
            }
        }
        return startupDirection;
    }

    //显示最后下载的图片
    public static void showStartupImageList() {
        showStartupImageList(imageView);
    }

    public static void showStartupImageList(final ImageView imageViewAd) {
        LogUtils.e("DDD showStartupImageList imageViewAd:" + imageViewAd);

        // A null view does nothing. If the folder is missing the view is hidden. If the folder
        // exists but the file does not, visibility is left as it was.
        if (imageViewAd != null) {
            File startupDirection = new File(Environment.getExternalStorageDirectory(), "startup");
            if (!startupDirection.exists()) {
                imageViewAd.setVisibility(View.GONE);
                return;
            }

            File startup = new File(startupDirection, "startup.jpeg");
            if (startup.exists()) {
                setImageMarginBottom(imageViewAd);
                Bitmap myBitmap = BitmapFactory.decodeFile(startup.getAbsolutePath());
                imageViewAd.setVisibility(View.VISIBLE);
                imageViewAd.setImageBitmap(myBitmap);
            }
        }
    }

    public static void setImageMarginBottom(ImageView imageView) {
        // The bottom margin is 18% of screen height, truncated: a 1920-pixel screen gives 345.6,
        // so 345.
        double margin_double = 0.18 * (double) (CommonUtils.getScreenHeight(imageView.getContext()));
        Double margin_temp = new Double(margin_double);
        int margin = margin_temp.intValue();
        // The view's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.bottomMargin = margin;
        imageView.setLayoutParams(params);
    }

    public static boolean hasDownloadImage() {
        // Checks the same startup/startup.jpeg path that saveBitmap writes.
        File file = new File(DownloadStartupImageTask.getLocalPath(), DownloadStartupImageTask.getImageName());
        return file.exists();
    }
}
