/*
 * Keeps the app icon badge in step with push notifications that arrive while the IM connection is
 * down, and logs clicks. The offline count lives in a static field, so it persists across receiver
 * calls within the process and is cleared by the first notification that arrives while connected.
 */
package com.talrira.im.push;

import android.content.Context;
import android.util.Log;

import com.talrira.im.manager.AppBadgerManager;
import com.talrira.im.utils.PreferenceHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送消息接收器
 */

public class RongPushReceiver extends PushMessageReceiver {

    private static int mOfflineMsgCount = 0;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        Log.i("RongPushReceiver", "RongPushReceiver=" + mOfflineMsgCount);
        if (RongIM.getInstance() != null && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM
                .getInstance().getCurrentConnectionStatus())) {
            mOfflineMsgCount = 0;
        } else {
            mOfflineMsgCount++;
            // The badge adds the stored unread count, so a stored count of 5 and a third offline
            // arrival give 3 + 5 = 8.
            AppBadgerManager.showAppBadger(mOfflineMsgCount + PreferenceHelper.getInt("rong_umread_message_count", 0));
        }
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        Log.i("RongPushReceiver", "" + message);
        return false;
    }
}
