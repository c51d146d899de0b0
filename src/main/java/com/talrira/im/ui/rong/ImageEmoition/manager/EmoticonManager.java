/*
 * Singleton that keeps the local emoticon table in step with the server. sync asks for changes
 * since a stored token, and a flag stops a second request while one is running. A non-empty result
 * goes to a background task, which saves or deletes rows, posts OnEmoticonSyncFinished, stores the
 * new token, and then downloads each kept image to a local file and records its path. An error
 * also posts the finished event, and onAfter clears the flag.
 */
package com.talrira.im.ui.rong.ImageEmoition.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talrira.im.MyApplication;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.EmoticonListResponse;
import com.talrira.im.config.ImageLoaderConfig;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Emoticon;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.ImageUtils;
import com.talrira.im.utils.MD5;
import com.talrira.im.utils.PreferenceHelper;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.TaskScheduler;

import io.reactivex.annotations.NonNull;
import io.rong.imageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EmoticonManager {

    /**
     * Preference key for the token of the last applied sync; 0 is used when none is stored, and
     * cleanAllData sets it back to 0.
     */
    private static final String KEY_EMOTION_TOKEN = "key_emotion_token";
    private static final EmoticonManager INSTANCE = new EmoticonManager();
    private EmoticonDao mEmoticonDao = new EmoticonDao();
    /**
     * Set when a request starts and cleared in onAfter; isSyncing exposes it.
     */
    private boolean mIsSyncing = false;

    public static EmoticonManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        if (!mIsSyncing) {
            mIsSyncing = true;
            long lastToken = PreferenceHelper.getLong(KEY_EMOTION_TOKEN, 0L);
            I3APIUtils.getInstance().myEmoticonsWithToken(lastToken, 1, 500,new BaseModelCallbacki3<EmoticonListResponse>(EmoticonListResponse.class) {
                @Override
                public void onSuccess(EmoticonListResponse emoticonListResponse, Call call, Response response) {
                    super.onSuccess(emoticonListResponse, call, response);
                    // A null or empty result changes nothing and posts no finished event.
                    if (emoticonListResponse != null && !ListUtils.isEmpty((List) emoticonListResponse.getResult())) {
                        syncToDB((ArrayList<Emoticon>) emoticonListResponse.getResult(), emoticonListResponse.getToken());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    notifyOnEmoticonSyncFinished();
                }

                @Override
                public void onAfter(EmoticonListResponse emoticonListResponse, Exception e) {
                    super.onAfter(emoticonListResponse, e);
                    mIsSyncing = false;
                }
            });
        }
    }

    private void syncToDB(@NonNull final ArrayList<Emoticon> result, final long timToken) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // DB changes are applied before the event is posted so listeners re-query current
                // rows, and the token is saved only afterwards.
                syncDBSync(result);
                notifyOnEmoticonSyncFinished();
                PreferenceHelper.putLong(KEY_EMOTION_TOKEN, timToken);

                // Image downloads run last on the same background task, after the event, so
                // listeners are not held up by them.
                syncRemoteImageUrlToLocal(result);
            }
        });
    }

    /**
     * Rows with status "REMOVED" are deleted by id one at a time; all others are saved in one
     * saveOrUpdate batch.
     */
    private void syncDBSync(@NonNull ArrayList<Emoticon> result) {
        List<Emoticon> saveList = new ArrayList<>();
        List<Emoticon> delList = new ArrayList<>();
        for (Emoticon emoticon : result) {
            if (emoticon.getStatus().equals("REMOVED")) {
                delList.add(emoticon);
            } else {
                saveList.add(emoticon);
            }
        }
        mEmoticonDao.saveOrUpdate(saveList);
        for (Emoticon emoticon : delList) {
            mEmoticonDao.delete(emoticon);
        }
    }

    private void syncRemoteImageUrlToLocal(ArrayList<Emoticon> result) {
        for (Emoticon emoticon : result) {
            if (!emoticon.getStatus().equals("REMOVED")) {

                syncRemoteImageUrlToLocal(emoticon);
            }
        }
    }


    public void syncRemoteImageUrlToLocal(Emoticon emoticon) {

        // Downloads only when no path is recorded or the file is absent, so a repeat sync does not
        // fetch images again.
        if(TextUtils.isEmpty(emoticon.getPath()) || !FileUtils.isExist(new File(emoticon.getPath()))) {
            Bitmap origin_bitmap = ImageLoader.getInstance().loadImageSync(emoticon.getImageUri(), ImageLoaderConfig.defaultOptions());
            // The file name is the MD5 of the image URI, so the same URI always maps to the same
            // file in the "emoticon" folder.
            File destFile = new File(FileUtils.getFolderPath(MyApplication.getAppContext(), "emoticon"), MD5.encrypt(emoticon.getImageUri()));

            ImageUtils.saveImgFile(origin_bitmap, destFile.getPath());
            emoticon.setPath(destFile.getPath());
            // Path and thumbnail path both point to the one saved file.
            emoticon.setThumbPath(destFile.getPath());
            mEmoticonDao.saveOrUpdate(emoticon);
        }
    }

    public void saveNewEmoticon(Emoticon emoticon) {
        // Null emoticons and empty ids are ignored; OnAddEmoticon is posted only after the row is
        // saved.
        if (emoticon != null && !TextUtils.isEmpty(emoticon.getId())) {
            mEmoticonDao.saveOrUpdate(emoticon);
            EventBus.getDefault().post(new EventManager.OnAddEmoticon(emoticon));
        }
    }

    private void notifyOnEmoticonSyncFinished() {
        EventBus.getDefault().post(new EventManager.OnEmoticonSyncFinished());
    }

    public boolean isSyncing() {
        return mIsSyncing;
    }

    public void cleanAllData() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Resetting the token means the next sync asks for changes from token 0.
                PreferenceHelper.putLong(KEY_EMOTION_TOKEN, 0L);
                mEmoticonDao.deleteAll(Emoticon.class);
            }
        });
    }


}
