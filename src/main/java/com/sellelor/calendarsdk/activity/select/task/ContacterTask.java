package com.sellelor.calendarsdk.activity.select.task;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;

/**
 * 在后台取得一个联系人（先查缓存，再问服务器），完成后连同 param 回调；找不到时结果为 null。
 * param 为 Tag 时，创建任务即把它标记为 userId，回调方据此丢弃已过时的结果。
 */
public class ContacterTask<T> extends AsyncTask<Void, Void, Contacter> {

    private final T param;
    private final int userId;
    private final OnAsyncTaskFinishListener<Contacter> listener;

    public ContacterTask(T param, int userId, OnAsyncTaskFinishListener<Contacter> listener) {
        this.param = param;
        this.userId = userId;
        this.listener = listener;
        if (param instanceof Tag) {
            ((Tag) param).setTag(userId);
        }
    }

    @Override
    protected Contacter doInBackground(Void... params) {
        return ContacterMgr.getInstance().loadContacter(userId);
    }

    @Override
    protected void onPostExecute(Contacter result) {
        listener.onFinish(result, param);
    }
}
