package com.sellelor.calendarsdk.activity.conf.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

/**
 * 加入会议：network 为 true 时网络入会，否则由服务器自动呼叫配置中的电话号码入会（没有号码时 errorCode 为 -100）。
 */
public class JoinMeetingConfTask extends AsyncTask<Void, Void, ReturnMessage> {

    private final Conference conference;
    private final boolean network;
    private final OnTaskFinishListener<ReturnMessage> listener;

    /**
     * @param context 发起入会的界面
     */
    public JoinMeetingConfTask(Context context, Conference conference, boolean network,
                               OnTaskFinishListener<ReturnMessage> listener) {
        this.conference = conference;
        this.network = network;
        this.listener = listener;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
        if (network) {
            return UCConfClient.getInstance().joinConference(conference.eventId);
        }
        String phone = MyApplication.getInstance().getCalendarConfig().getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            return new ReturnMessage(ConfCalloutTask.ERROR_PHONE_EMPTY, null);
        }
        return UCConfClient.getInstance().callOut(conference.eventId, phone);
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
        listener.onFinish(result);
    }
}
