/*
 * Uploads a local image as a custom emoticon and tracks which uploads are still running. Unless
 * isHtml marks the path as usable as it is, upload first compresses the image into the cache
 * directory with getCacheThumb. It then sends the resulting path through I3APIUtils.addEmoticon,
 * and a successful result is stored through EmoticonManager. Each url is put in uploadingHash
 * before any work starts and removed by uploaded on every exit path: compression failure, success
 * or error. uploading() therefore reports whether any upload is still outstanding.
 */
package com.talrira.im.ui.rong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.utils.LogUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class EmoticonControlUtil {

    /**
     * Created on the first getInstance call; later calls return the same instance and ignore their
     * context argument.
     */
    private static EmoticonControlUtil mInstance = null;
    private final Context mContext;
    /**
     * Keys are the urls passed to upload, and only the key set matters, since uploading() checks
     * emptiness and uploaded removes by key. Two uploads of the same url share one key, so the
     * first to finish clears it.
     */
    HashMap<String, Boolean> uploadingHash;

    public static EmoticonControlUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EmoticonControlUtil(context);
        }
        return mInstance;
    }

    public EmoticonControlUtil(Context context) {
        this.mContext = context;
        this.uploadingHash = new HashMap<>();
    }

    public void upload(String url) {
        upload(url, false);
    }

    public void upload(final String url, boolean isHtml) {
        // Registered before compression so uploading() is already true while the image is being
        // prepared.
        uploadingHash.put(url, false);
        String imagePath = null;
        if (isHtml) {
            imagePath = url;
        } else {
            try {
                imagePath = getCacheThumb(url);
            } catch (IOException e) {
                LogUtils.e("DDD 获取图片缩略图报错 IOException");
                e.printStackTrace();
            }
        }
        // Reached when getCacheThumb threw, or when isHtml was true with a null url; the key is
        // cleared so it does not stay pending.
        if (imagePath == null) {
            uploaded(url);
            return;
        }
        I3APIUtils.getInstance().addEmoticon(imagePath,
                new BaseModelCallbacki3<AddEmoticonResponse>(AddEmoticonResponse.class) {
                    @Override
                    public void onSuccess(AddEmoticonResponse addEmoticonResponse, Call call, Response response) {
                        super.onSuccess(addEmoticonResponse, call, response);
                        LogUtils.e("DDD addEmoticonResponse:" + addEmoticonResponse);
                        // A null response or null result also clears the url, so uploading()
                        // does not stay true for it.
                        if (addEmoticonResponse != null) {
                            LogUtils.e("DDD addEmoticonResponse.getResult():" + addEmoticonResponse.getResult());
                            if (addEmoticonResponse.getResult() != null) {
                                LogUtils.e("DDD addEmoticonResponse.getResult().getImageUrl():" + addEmoticonResponse.getResult().getImageUri());
                                AddEmoticonResponse.AddEmoticon result = addEmoticonResponse.getResult();
                                EmoticonManager.getInstance().saveNewEmoticon(new Emoticon(result.getId(), result.getImageUri(), result.getThumbImageUri()));
                            } else {
                                LogUtils.e("DDD 大图片上传中，不能成功捕获完成事件。");
                            }
                        }
                        uploaded(url);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e("DDD response:" + response);
                        // A failed request also releases the url.
                        uploaded(url);
                    }
                });

    }

    private void uploaded(String key) {
        if (uploadingHash.containsKey(key)) {
            uploadingHash.remove(key);
        }
    }

    /**
     * True while at least one url registered by upload has not yet reached uploaded.
     */
    public boolean uploading() {
        return !uploadingHash.isEmpty();
    }

    @NonNull
    private String getCacheThumb(String url) throws IOException {
        File imageFile = new File(url);
        File compressedImageFile = new Compressor(mContext)
                .setMaxWidth(640)
                .setMaxHeight(640)
                .setQuality(84)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(mContext.getCacheDir().getAbsolutePath())
                .compressToFile(imageFile);
        return compressedImageFile.getAbsolutePath();
    }

    /**
     * True only when the string starts with this exact prefix; an empty string gives false.
     */
    public boolean isLocalPath(String s) {
        return s.indexOf("/var/mobile") == 0;
    }

}
