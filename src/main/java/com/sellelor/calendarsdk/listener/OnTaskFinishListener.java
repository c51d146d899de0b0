package com.sellelor.calendarsdk.listener;

/**
 * 后台任务完成，在主线程回调
 */
public interface OnTaskFinishListener<T> {
    void onFinish(T result);
}
