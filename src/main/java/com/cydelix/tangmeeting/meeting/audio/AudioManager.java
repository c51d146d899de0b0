package com.cydelix.tangmeeting.meeting.audio;

import android.app.Activity;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;

/**
 * Joins the own audio of the meeting.
 */
public class AudioManager {
    private static final String TAG = "tangphone";

    /**
     * Joins by VoIP once the microphone may be used. Without the permission it is asked for (the
     * meeting screen starts VoIP when it is granted, see MeetingActivity.onRequestPermissionsResult);
     * when it was refused for good, the meeting screen explains how to grant it.
     */
    public void enterMeetingWithVoip() {
        if (PermissionsChecker.hasRecordAudioPerm(TangSdkApp.getAppContext())) {
            int ret = MainBusiness.getInstance().startVoip();
            LogUtil.i(TAG, "--> enterMeetingWithVoip, startVoip return " + ret);
            return;
        }
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            LogUtil.i(TAG, "--> enterMeetingWithVoip, no activity to ask for the microphone");
            return;
        }
        PermState state = PermissionsChecker.checkRecordAudioRecPerm(activity, true);
        if (state == PermState.DENIED && activity instanceof MeetingActivity) {
            ((MeetingActivity) activity).showLackAudioPermDialog();
        } else if (state == PermState.GRANTED) {
            MainBusiness.getInstance().startVoip();
        }
    }
}
