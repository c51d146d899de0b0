/*
 * Holds a single enum instance that connects the IM client with the Rong token stored for the
 * current user. Each connect outcome is logged and then forwarded to the caller's callback, if one
 * was given. After the connect request is issued, the shared status listener is registered,
 * whatever the outcome.
 */
package com.talrira.im.ui.rong.manager;

import android.support.annotation.Nullable;
import android.util.Log;

import com.talrira.im.utils.AppUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public enum RongManager {

    INSTANCE;

    private static final String TAG = "RongManager";

    /**
     * A single listener instance is reused, so repeated connect calls register the same object
     * again rather than a new one.
     */
    private MyConnectionStatusListener mMyConnectionStatusListener = new MyConnectionStatusListener();

    public void connect() {
        // With no callback, connect results are only logged.
        connect(null);
    }

    public void connect(@Nullable final RongIMClient.ConnectCallback callback) {
        final String token = AppUtils.getTokenInfo().getRongToken();
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Log.w(TAG, "onTokenIncorrect");
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userid) {
                Log.i(TAG, "onSuccess userId=" + userid);
                if (callback != null) {
                    callback.onSuccess(userid);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.w(TAG, errorCode + "");
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });

        // This runs right after the connect request is made, without waiting for success or
        // failure.
        RongIM.setConnectionStatusListener(mMyConnectionStatusListener);
    }
}
