/*
 * Passes an instance of this class to PuyuanContext.init, so each request from that context to
 * open a common web view starts CommonWebViewActivity with that URL and title.
 */
package com.talrira.pm;

import android.app.Application;
import android.content.Context;

import com.talrira.im.webview.CommonWebViewActivity;

public class SealPuyuanContext implements IPuyuanBehaviorListener{

    public static void init(Application app){
        PuyuanContext.init(app, new SealPuyuanContext());
    }

    @Override
    public void onStartCommonWebView(Context context, String url, String title) {
        CommonWebViewActivity.start(context, url, title);
    }
}
