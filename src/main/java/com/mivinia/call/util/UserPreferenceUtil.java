package com.mivinia.call.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mivinia.call.bridge.AppUtils;

/**
 * 保存用户相关的偏好
 */

public class UserPreferenceUtil {

    /**
     * 保存字符串到SharedPreferences中
     *
     * @param key   存储某一对象的ID
     * @param value 存储该对象的值
     */
    public static void putString(@NonNull String key, @Nullable String value) throws Exception {
        // Stored under the per-user key, so a different logged-in user does not see this value.
        PreferenceUtil.putString(getUserKey(key), value);
    }

    /**
     * 从SharedPreferences中获取字符串
     *
     * @param key 存储某一对象的ID
     * @return 该ID存储的对象
     */
    @Nullable
    public static String getString(@NonNull String key) throws Exception {
        return PreferenceUtil.getString(getUserKey(key));
    }

    /**
     * 从SharedPreference中删除字符串
     *
     * @param key 存储某一对象的ID
     */
    public static void removeString(@NonNull String key) throws Exception {
        PreferenceUtil.removeString(getUserKey(key));
    }

    /**
     * 保存Int到SharedPreferences中
     *
     * @param key 存储某一对象的ID
     * @param value 存储该对象的值
     */
    public static void putInt(@NonNull String key, int value) throws Exception {
        PreferenceUtil.putInt(getUserKey(key), value);
    }

    /**
     * 从SharedPreferences中获取Int
     *
     * @param key 存储某一对象的ID
     * @return 该ID存储的对象
     */
    public static int getInt(@NonNull String key) throws Exception {
        return PreferenceUtil.getInt(getUserKey(key));
    }

    /**
     * 保存Boolean到SharedPreferences中
     *
     * @param key 存储某一对象的ID
     * @param value 存储该对象的值
     */
    public static void putBoolean(@NonNull String key, Boolean value) throws Exception {
        PreferenceUtil.putBoolean(getUserKey(key), value);
    }

    /**
     * 从SharedPreferences中获取Boolean
     *
     * @param key 存储某一对象的ID
     * @return 该ID存储的对象
     */
    public static boolean getBoolean(@NonNull String key, boolean defValue) throws Exception {
        // defValue is passed through unchanged for a key that was never stored.
        return PreferenceUtil.getBoolean(getUserKey(key), defValue);
    }

    /**
     * 保存Long到SharedPreferences中
     *
     * @param key 存储某一对象的ID
     * @param value 存储该对象的值
     */
    public static void putLong(@NonNull String key, long value) throws Exception {
        PreferenceUtil.putLong(getUserKey(key), value);
    }

    /**
     * 从SharedPreferences中获取Long
     *
     * @param key 存储某一对象的ID
     * @return 该ID存储的对象
     */
    public static long getLong(@NonNull String key) throws Exception {
        return PreferenceUtil.getLong(getUserKey(key));
    }

    @NonNull
    private static String getUserKey (@NonNull String key) throws Exception {
        // Keys are namespaced by user id so each user's preferences stay apart; e.g. user "42" and
        // key "theme" give "42_theme".
        String prefix = AppUtils.getUserId();
        if (TextUtils.isEmpty(prefix)) {
            // Only logs a warning; the call still goes ahead. String.format writes a null id as
            // "null", so every logged-out call shares the prefix "null_".
            Log.w("", "user is not login");
        }

        // The same key always maps to the same stored entry for a given user, so put and get must
        // be called under the same login.
        return String.format("%s_%s", prefix, key);
    }
}
