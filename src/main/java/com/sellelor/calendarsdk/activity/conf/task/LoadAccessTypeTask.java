package com.sellelor.calendarsdk.activity.conf.task;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserConfig;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

/**
 * 载入当前用户电话入会的方式。结果的 body 总是 Boolean：true 手动（呼出等待界面），false 自动呼出；
 * 服务器没有答复时用登录时得到的配置。
 */
public class LoadAccessTypeTask extends AsyncTask<Void, Void, ReturnMessage> {

    private final OnTaskFinishListener<ReturnMessage> listener;

    public LoadAccessTypeTask(OnTaskFinishListener<ReturnMessage> listener) {
        this.listener = listener;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
        ReturnMessage rm = UCConfClient.getInstance().getUserConfig();
        if (rm.isSuccessFul()) {
            rm.body = ((UserConfig) rm.body).manualCallout;
            return rm;
        }
        UserInfo user = MyApplication.getInstance().getUser();
        rm.body = user == null || user.config == null || user.config.manualCallout;
        return rm;
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
        listener.onFinish(result);
    }
}
