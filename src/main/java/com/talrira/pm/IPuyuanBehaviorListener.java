package com.talrira.pm;

import android.content.Context;

/**
 * 普元应用需要本应用完成的动作
 */
public interface IPuyuanBehaviorListener {

    /**
     * 用应用内的网页界面打开 url
     */
    void onStartCommonWebView(Context context, String url, String title);
}
