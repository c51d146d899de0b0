package com.mivinia.call.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通讯录模块的 SharedPreferences 工具类，使用前必须调用 init
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "call_preference";

    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * 未保存过时返回 null
     */
    public static String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public static void removeString(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public static void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 未保存过时返回 0
     */
    public static int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 未保存过时返回 0
     */
    public static long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }
}
