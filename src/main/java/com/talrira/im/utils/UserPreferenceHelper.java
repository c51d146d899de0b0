/*
 * Keeps preferences separate for each user by prefixing every key with the current user's id
 * before passing it to PreferenceHelper.
 */
package com.talrira.im.utils;

import android.support.annotation.NonNull;

import com.talrira.im.api.model.UserInfo;

/**
 * 加载用户相关配置工具类
 */

public class UserPreferenceHelper {

    public static final String TAG = "UserPreferenceHelper";

    /**
     * 获取用户Key，其生成的格式为 userId_key
     *
     * @param key key
     * @return userPrefenceKey
     * @throws Exception
     */
    @NonNull
    private static String getUserKey(@NonNull String key) throws Exception {
        // The user is fetched again on every call, so the prefix follows whoever is current at
        // call time.
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        String uid = userInfo.getId();
        // For user id 42 and key "theme", the stored key is "42_theme", so the same key gets a
        // separate value for each user.
        return String.format("%s_%s", uid, key);
    }

    public static String getString(String key, String defaultValue) throws Exception {
        return PreferenceHelper.getString(getUserKey(key), defaultValue);
    }

    public static void putString(String key, String value) throws Exception {
        PreferenceHelper.putString(getUserKey(key), value);
    }

    public static void putBoolean(String key, Boolean value) throws Exception {
        PreferenceHelper.putBoolean(getUserKey(key), value);
    }

    public static boolean getBoolean(String key, Boolean defaultValue) throws Exception {
        return PreferenceHelper.getBoolean(getUserKey(key), defaultValue);
    }
}
