package com.talrira.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.primeton.emp.client.sdk.AppListCallBack;
import com.primeton.emp.client.sdk.MicroAppStore;

/**
 * 普元(Primeton EMP)微应用平台的入口，init 之后通过 PuyuanContext.context 使用，各调用交给普元客户端 SDK 的应用市场。
 * 微应用要求用应用内网页打开地址时，SDK 调 startCommonWebView，交给 init 时给的监听者。
 */
public class PuyuanContext {

    public static PuyuanContext context;

    private final Application mApplication;
    private final IPuyuanBehaviorListener mBehaviorListener;
    private final MicroAppStore mStore;

    public static void init(Application application, IPuyuanBehaviorListener listener) {
        context = new PuyuanContext(application, listener);
    }

    private PuyuanContext(Application application, IPuyuanBehaviorListener listener) {
        mApplication = application;
        mBehaviorListener = listener;
        mStore = new MicroAppStore(application, new MicroAppStore.PageOpener() {
            @Override
            public void openPage(Context context, String url, String title) {
                startCommonWebView(context, url, title);
            }
        });
    }

    /**
     * 微应用要求用应用内的网页界面打开 url
     */
    public void startCommonWebView(Context context, String url, String title) {
        mBehaviorListener.onStartCommonWebView(context, url, title);
    }

    public void startPMAppStore(Activity activity, Context context) {
        mStore.openStore(activity);
    }

    /**
     * 已安装微应用的 JSON 数组
     */
    public String getPMLocalAppList(Context context) {
        return mStore.getLocalAppList();
    }

    public boolean startPMMicroAppByAppId(Activity activity, String appId, String params) {
        return mStore.startApp(activity, appId, params);
    }

    /**
     * 用户可访问的微应用 JSON 数组，通过 callBack 返回
     */
    public void getPMUserAppList(Activity activity, String user, AppListCallBack callBack) {
        mStore.getUserAppList(user, callBack);
    }

    public boolean installPMMicroApp(Activity activity, String appId, String sourceFile) {
        return mStore.install(appId, sourceFile);
    }

    public boolean uninstallPMMicroApp(Context context, String appId) {
        return mStore.uninstall(appId);
    }
}
