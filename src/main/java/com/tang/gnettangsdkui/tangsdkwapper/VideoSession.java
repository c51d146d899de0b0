package com.tang.gnettangsdkui.tangsdkwapper;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.IGNetTangVideoSession;
import com.tang.gnettangsdk.IGNetTangVideoSessionSink;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * Wraps the conference's video session and receives its callbacks.
 */
public class VideoSession extends IGNetTangVideoSessionSink {
    private IGNetTangVideoSession m_session;

    public VideoSession(IGNetTangVideoSession session) {
        m_session = session;
        m_session.setSessionCallback(this);
    }

    public int startShare(int cameraIndex) {
        return m_session.startShare(cameraIndex);
    }

    public int stopShare() {
        return m_session.stopShare();
    }

    public int switchCamera(int cameraIndex) {
        return m_session.switchCamera(cameraIndex);
    }

    public long getInstanceCount() {
        return m_session.getInstanceCount();
    }

    public long getInstanceIDByIndex(int index) {
        return m_session.getInstanceIDByIndex(index);
    }

    public long getInstanceUserID(long instanceID) {
        return m_session.getInstanceUserID(instanceID);
    }

    public int showVideo(long instanceID, Object renderView) {
        return m_session.showVideo(instanceID, renderView);
    }

    public int stopVideo(long instanceID) {
        return m_session.stopVideo(instanceID);
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        if (pErrorInfo != null) {
            LogUtil.info("VideoSession::onSessionErrorHandle status = " + pErrorInfo.getStatusCode());
        }
    }

    @Override
    public void onVideoInstanceAdded(long instanceID, IGNetTangUser pUser) {
        if (pUser != null) {
            TangSDKInstance.getInstance().onVideoInstanceAdded(instanceID, pUser);
        }
    }

    @Override
    public void onVideoInstanceRemoved(long instanceID, IGNetTangUser pUser) {
        if (pUser != null) {
            TangSDKInstance.getInstance().onVideoInstanceRemoved(instanceID, pUser);
        }
    }
}
