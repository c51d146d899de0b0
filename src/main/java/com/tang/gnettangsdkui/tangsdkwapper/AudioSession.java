package com.tang.gnettangsdkui.tangsdkwapper;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangAudioSession;
import com.tang.gnettangsdk.IGNetTangAudioSessionSink;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * Wraps the conference's audio session and receives its callbacks.
 */
public class AudioSession extends IGNetTangAudioSessionSink {
    private IGNetTangAudioSession m_session;

    public AudioSession(IGNetTangAudioSession session) {
        m_session = session;
        m_session.setSessionCallback(this);
    }

    public int startVoip() {
        return m_session.startVoip();
    }

    public int stopVoip() {
        return m_session.stopVoip();
    }

    public int muteUser(long userID) {
        return m_session.muteUser(userID);
    }

    public int unMuteUser(long userID) {
        return m_session.unMuteUser(userID);
    }

    public int enableLoudSpeaker(boolean enable) {
        return m_session.enableLoudSpeaker(enable);
    }

    /** Session property "loudSpeakerStatus" is not 0. */
    public boolean isLoudSpeakerStatus() {
        CGNetTangVariant value = new CGNetTangVariant();
        if (m_session.getPropertyValue("loudSpeakerStatus", value) != 0) {
            return false;
        }
        return value.getUintVal() != 0;
    }

    public int callPhone(String phoneNumber) {
        return m_session.callPhone(phoneNumber);
    }

    public int hangUpPhone(String phoneNumber) {
        return m_session.hangUpPhone(phoneNumber);
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        // The conference sink gets the same error and hands it to TangSDKInstance.
        if (pErrorInfo != null) {
            LogUtil.info("AudioSession::onSessionErrorHandle status = " + pErrorInfo.getStatusCode());
        }
    }

    @Override
    public void onAudioPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
        LogUtil.info("AudioSession::onAudioPropertyChanged propName: " + propName);
        if ("loudSpeakerStatus".equals(propName)) {
            TangSDKInstance.getInstance().onLoudSpeakerStatusChanged(newPropValue.getUintVal() != 0);
        }
    }
}
