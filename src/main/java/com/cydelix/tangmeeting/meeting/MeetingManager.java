package com.cydelix.tangmeeting.meeting;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.net.utils.LogUtil;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

/**
 * Presenter of the meeting service: joins the own audio by VoIP and tells the service how the
 * meeting goes. It listens to the meeting from its creation until the meeting is left.
 */
public class MeetingManager extends MeetingBasePresenter implements MeetingManagerContract.Presenter {
    private static final String TAG = "MeetingManager";

    private final MeetingManagerContract.View mView;

    public MeetingManager(MeetingManagerContract.View view) {
        mView = view;
        mView.setPresenter(this);
        start();
    }

    @Override
    public void startVoip() {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        if (myself != null && myself.isAudioVoip()) {
            return;
        }
        int ret = MainBusiness.getInstance().startVoip();
        LogUtil.i(TAG, "startVoip return " + ret);
    }

    @Override
    public void onCbConfJoined(TANG_JOINCONF_STATUS status) {
        if (status == TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED) {
            mView.onMeetingStateChanged(1);
        }
    }

    @Override
    public void onCbConfReconnected(TANG_JOINCONF_STATUS status) {
        if (status == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
            mView.onMeetingStateChanged(5);
        }
    }

    @Override
    public void onCbConfLeft(TANG_LEFTCONF_REASON reason) {
        left(reason);
    }

    @Override
    public void onCbConfEnded(TANG_LEFTCONF_REASON reason) {
        left(reason);
    }

    private void left(TANG_LEFTCONF_REASON reason) {
        if (reason == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            mView.onMeetingStateChanged(4);
        } else {
            mView.onMeetingStateChanged(3);
            stop();
        }
    }
}
