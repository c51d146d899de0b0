package com.sellelor.calendarsdk;

/**
 * 登录结果，在 SDK 的工作线程上回调。
 */
public interface UCCalendarLoginCallback {

    void onSuccess();

    void onError(UCCalendarError err);
}
