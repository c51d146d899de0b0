/*
 * Implements the call module's ICallBridge by handing each request to the app: private chats
 * through AppUtils, the loading dialog through LoadDialog, web pages through
 * CommonWebViewActivity, and the group list screen. Logout needs no app-side work here.
 */
package com.talrira.bridge;

import android.app.Activity;
import android.content.Context;

import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.im.webview.CommonWebViewActivity;
import com.mivinia.call.bridge.ICallBridge;

public class CallBridgeImpl implements ICallBridge {
    @Override
    public void startPrivateChat(String ownerId, String userName) {
        AppUtils.startPrivateChat(ownerId,userName);
    }

    @Override
    public boolean isZoomlionDemo() {
        return AppUtils.isZoomlionDemo();
    }

    @Override
    public void showLoadingDialog(Context context) {
        LoadDialog.show(context);
    }

    @Override
    public void dismissLoadingDialog(Context context) {
        LoadDialog.dismiss(context);
    }

    @Override
    public void startWebView(Context context, String url, String title) {
        CommonWebViewActivity.start(context,url,title);
    }

    /**
     * Intentionally empty, so a logout reported by the call module triggers nothing in the app.
     */
    @Override
    public void onLogout() {
    }

    @Override
    public void startGroupListActivity(Activity activity) {
        GroupListActivity.start(activity);
    }
}
