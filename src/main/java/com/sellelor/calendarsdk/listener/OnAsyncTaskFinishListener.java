package com.sellelor.calendarsdk.listener;

/**
 * 后台任务完成，在主线程回调；param 为发起任务时交给任务的对象（如列表项的 ViewHolder）
 */
public interface OnAsyncTaskFinishListener<T> {
    void onFinish(T result, Object param);
}
