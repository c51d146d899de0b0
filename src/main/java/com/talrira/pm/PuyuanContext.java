package com.talrira.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.primeton.emp.client.sdk.AppListCallBack;

/**
 * 普元(Primeton EMP)微应用平台的入口，init 之后通过 PuyuanContext.context 使用。
 * 本构建不含普元客户端 SDK，所以这里没有可用的微应用：本地应用列表和用户可用列表为空数组 "[]"，
 * 打开、安装、卸载微应用都返回 false，打开应用市场抛出 UnsupportedOperationException。
 * 微应用要求用应用内网页打开地址时，SDK 调 startCommonWebView，交给 init 时给的监听者。
 */
public class PuyuanContext {

    public static PuyuanContext context;

    private final Application mApplication;
    private final IPuyuanBehaviorListener mBehaviorListener;

    public static void init(Application application, IPuyuanBehaviorListener listener) {
        context = new PuyuanContext(application, listener);
    }

    private PuyuanContext(Application application, IPuyuanBehaviorListener listener) {
        mApplication = application;
        mBehaviorListener = listener;
    }

    /**
     * 微应用要求用应用内的网页界面打开 url
     */
    public void startCommonWebView(Context context, String url, String title) {
        mBehaviorListener.onStartCommonWebView(context, url, title);
    }

    public void startPMAppStore(Activity activity, Context context) {
        throw new UnsupportedOperationException("Primeton EMP SDK is not available");
    }

    /**
     * 已安装微应用的 JSON 数组
     */
    public String getPMLocalAppList(Context context) {
        return "[]";
    }

    public boolean startPMMicroAppByAppId(Activity activity, String appId, String params) {
        return false;
    }

    /**
     * 用户可访问的微应用 JSON 数组，通过 callBack 返回
     */
    public void getPMUserAppList(Activity activity, String user, AppListCallBack callBack) {
        if (callBack != null) {
            callBack.callBack("[]");
        }
    }

    public boolean installPMMicroApp(Activity activity, String appId, String sourceFile) {
        return false;
    }

    public boolean uninstallPMMicroApp(Context context, String appId) {
        return false;
    }
}
