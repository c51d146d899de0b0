package com.sellelor.calendarsdk.activity.conf.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.msgmgr.CallStateWatcher;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

/**
 * 电话入会的呼出（2001）与挂断（2002）。呼出的号码为配置中的电话号码，没有号码时结果的 errorCode 为 -100；
 * 呼出成功后开始跟踪这通电话的状态（呼出状态广播）。
 */
public class ConfCalloutTask extends AsyncTask<Void, Void, ReturnMessage> {
    public static final int ACTION_CALL_OUT = 2001;
    public static final int ACTION_HANG_UP = 2002;
    public static final int ERROR_PHONE_EMPTY = -100;

    private final int action;
    private final Conference conference;
    private final ConfCallOutResultInfo callOutResultInfo;
    private final OnTaskFinishListener<ReturnMessage> listener;

    public ConfCalloutTask(int action, Conference conference, OnTaskFinishListener<ReturnMessage> listener) {
        this(action, conference, null, listener);
    }

    /**
     * @param callOutResultInfo 挂断时为呼出请求的结果
     */
    public ConfCalloutTask(int action, Conference conference, ConfCallOutResultInfo callOutResultInfo,
                           OnTaskFinishListener<ReturnMessage> listener) {
        this.action = action;
        this.conference = conference;
        this.callOutResultInfo = callOutResultInfo;
        this.listener = listener;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
        if (action == ACTION_HANG_UP) {
            if (callOutResultInfo == null) {
                return new ReturnMessage(ReturnMessage.ERROR_NETWORK, null);
            }
            return UCConfClient.getInstance().hangUp(conference.eventId, callOutResultInfo.partyId);
        }
        String phone = MyApplication.getInstance().getCalendarConfig().getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            return new ReturnMessage(ERROR_PHONE_EMPTY, null);
        }
        return UCConfClient.getInstance().callOut(conference.eventId, phone);
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
        if (action == ACTION_CALL_OUT && result.isSuccessFul()) {
            ConfCallOutResultInfo info = (ConfCallOutResultInfo) result.body;
            CallStateWatcher.watch(MyApplication.getInstance().getContext(), info.partyId, info.callState);
        }
        listener.onFinish(result);
    }
}
