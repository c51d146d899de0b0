/*
 * Sets or clears the unread-count badge on the launcher icon through ShortcutBadger, using the
 * application context. Any exception from the badger is logged as a warning and swallowed, so a
 * launcher without badge support does not break the caller.
 */
package com.talrira.im.manager;

import android.util.Log;

import com.talrira.im.MyApplication;
import com.talrira.im.utils.PreferenceHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 显示/去掉app的图标数目
 */
public class AppBadgerManager {
    private static final String TAG = "AppBadgerManager";

    /**
     * 显示数量
     *
     * @param num 未读消息数
     */
    public static void showAppBadger(int num) {

        Log.i(TAG, "showAppBadger=" + num);
        try {
            ShortcutBadger.applyCount(MyApplication.getAppContext(), num);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * 去除数量显示
     */
    public static void removeAppBadger() {
        Log.i(TAG, "removeAppBadger");
        // The stored unread count is removed before the badge call, so the preference is cleared
        // even if that call then fails.
        PreferenceHelper.removePre("rong_umread_message_count");
        try {
            ShortcutBadger.removeCount(MyApplication.getAppContext());
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }
}
