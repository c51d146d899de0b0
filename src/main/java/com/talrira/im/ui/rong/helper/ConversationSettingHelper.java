/*
 * Keeps pin and notification flags for each conversation as booleans in PreferenceHelper. Each key
 * is a fixed prefix followed by the id. Groups and users use different prefixes, so one id can
 * hold separate group and user values. A flag that was never set reads back as false.
 */
package com.talrira.im.ui.rong.helper;

import com.talrira.im.utils.PreferenceHelper;

public class ConversationSettingHelper {

    public static void setGroupTop(String groupId, boolean isTop) {
        PreferenceHelper.putBoolean("setting_group_top_" + groupId, isTop);
    }

    public static boolean getGroupTop(String groupId) {
        return PreferenceHelper.getBoolean("setting_group_top_" + groupId, false);
    }

    public static void setGroupNotiOpen(String groupId, boolean isOpen) {
        PreferenceHelper.putBoolean("setting_group_notify_" + groupId, isOpen);
    }

    /**
     * The false default means group notifications count as off until setGroupNotiOpen has stored a
     * value for this id.
     */
    public static boolean getGroupNotiOpen(String groupId) {
        return PreferenceHelper.getBoolean("setting_group_notify_" + groupId, false);
    }

    public static void setUserTop(String groupId, boolean isTop) {
        PreferenceHelper.putBoolean("setting_user_top_" + groupId, isTop);
    }

    public static boolean getUserTop(String groupId) {
        return PreferenceHelper.getBoolean("setting_user_top_" + groupId, false);
    }

    public static void setUserNotiOpen(String groupId, boolean isOpen) {
        PreferenceHelper.putBoolean("setting_user_notify_" + groupId, isOpen);
    }

    public static boolean getUserNotiOpen(String groupId) {
        return PreferenceHelper.getBoolean("setting_user_notify_" + groupId, false);
    }

}
