/*
 * Persists the big-emoticon list as a single JSON string under SAVE_EMO_KEY in preferences.
 * saveBigEmoData serializes the list and stores it, replacing any earlier value. getBigEmoData
 * parses the stored string back into a list, or returns a new empty list when nothing usable is
 * stored.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import android.text.TextUtils;

import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.util.LogUtil;

import java.util.ArrayList;

public class BigImageEmoJiUtils {

    public static final String SAVE_EMO_KEY = "SAVE_EMO_KEY";

    /**
     * 获取保存在本地的大表情数据
     *
     * @return ArrayList<EmoticonEntity>
     */
    public static ArrayList<EmoticonEntity> getBigEmoData() {
        ArrayList<EmoticonEntity> list;
        String bigEmoData = PreferenceHelper.getString(SAVE_EMO_KEY, "");
        LogUtil.i("dale", "bigEmoData-->" + bigEmoData);
        // An absent or empty stored value skips parsing entirely.
        if (!TextUtils.isEmpty(bigEmoData)) {
            list = JSONUtils.fromJsonList(bigEmoData, EmoticonEntity.class);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 保存大表情数据到本地
     *
     * @param emoDataSet
     */
    public static void saveBigEmoData(ArrayList<EmoticonEntity> emoDataSet) {
        String jsonArray = JSONUtils.listToJson(emoDataSet);
        LogUtil.i("dale", "bigEmoData-->" + jsonArray);
        PreferenceHelper.putString(SAVE_EMO_KEY, jsonArray);
    }


}
