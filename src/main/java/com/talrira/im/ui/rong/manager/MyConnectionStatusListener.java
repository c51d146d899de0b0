/*
 * Turns connection status changes from the IM client into app reactions. A successful connection
 * is broadcast on the default EventBus. Being kicked offline by another client shows a notice and
 * runs the app's kicked-offline handling. All other statuses are ignored.
 */
package com.talrira.im.ui.rong.manager;

import android.os.Handler;
import android.os.Looper;

import com.talrira.im.R;
import com.talrira.im.event.EventManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case CONNECTED:
                EventBus.getDefault().post(new EventManager.OnRongConnected());
                //连接成功
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // The toast and the logout handling are posted to the main looper, so they run on
                // the UI thread whatever thread delivers the status.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(R.string.rong_kit_off_tips);
                        AppUtils.kickedOfflineByOtherClient();
                    }
                });
                //用户帐户在其他设备登录，本机会被踢掉线
                break;

            default:
                break;
        }
    }
}
