/*
 * Stores and reads preferences for the current user by prefixing each key with that user's ID
 * before delegating to PreferenceUtil, so users on the same device keep separate values. Every
 * method throws when the current user has no ID.
 */
package com.talrira.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.util.PreferenceUtil;

/**
 * 当前登录用户的Preference工具类，Preference的Key带有用户ID前缀。
 * 使用该类之前必须保证用户已经登录。
 */

public class UserPreferenceUtil {
    @NonNull
    private static String getUserKey(@NonNull String key) throws Exception {
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        String prefix = userInfo.getId();
        if(TextUtils.isEmpty(prefix)){
            throw new Exception("user is not login");
        }
        return String.format("%s_%s", prefix, key);
    }

    public static void putString(@NonNull String key, @Nullable String value) throws Exception {
        PreferenceUtil.putString(getUserKey(key), value);
    }

    public static @Nullable String getString(@NonNull String key) throws Exception {
        return PreferenceUtil.getString(getUserKey(key));
    }

    public static void removeString(@NonNull String key) throws Exception {
        PreferenceUtil.removeString(getUserKey(key));
    }


    public static void putInt(@NonNull String key, int value) throws Exception {
        PreferenceUtil.putInt(getUserKey(key), value);
    }

    public static int getInt(@NonNull String key) throws Exception {
        return PreferenceUtil.getInt(getUserKey(key));
    }

    public static void putBoolean(@NonNull String key, Boolean value) throws Exception {
        PreferenceUtil.putBoolean(getUserKey(key), value);
    }

    /**
     * Only the boolean getter takes a caller default; the other getters return whatever
     * PreferenceUtil gives for a missing key.
     */
    public static boolean getBoolean(@NonNull String key, boolean defValue) throws Exception {
        return PreferenceUtil.getBoolean(getUserKey(key), defValue);
    }

    public static void putLong(@NonNull String key, long value) throws Exception {
        PreferenceUtil.putLong(getUserKey(key), value);
    }

    public static long getLong(@NonNull String key) throws Exception {
        return PreferenceUtil.getLong(getUserKey(key));
    }
}
