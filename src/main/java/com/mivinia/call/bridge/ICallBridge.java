/*
 * Host callbacks for chat, loading dialogs, web views, group list navigation and logout;
 * CallBridgeManager forwards all of them except onLogout, which it leaves empty.
 */
package com.mivinia.call.bridge;

import android.app.Activity;
import android.content.Context;

public interface ICallBridge {
    void startPrivateChat(String uid, String username);

    boolean isZoomlionDemo();

    void showLoadingDialog(Context context);

    void dismissLoadingDialog(Context context);

    void startWebView(Context context, String api, String view);

    void startGroupListActivity(Activity context);

    void onLogout();
}
