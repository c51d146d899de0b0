package com.tang.gnettangsdkui.tangsdkwapper;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangDesktopSessionSink;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * Wraps the conference's desktop-sharing session and receives its callbacks.
 */
public class DesktopShareSession extends IGNetTangDesktopSessionSink {
    private IGNetTangDesktopSession m_session;

    public DesktopShareSession(IGNetTangDesktopSession session) {
        m_session = session;
        m_session.setSessionCallback(this);
    }

    public boolean isSharing() {
        return m_session.isSharing();
    }

    /** Conference user sharing the desktop, 0 when nobody shares. */
    public long getSharerUserID() {
        CGNetTangVariant value = new CGNetTangVariant();
        if (m_session.getPropertyValue("sharerUserID", value) != 0) {
            return 0;
        }
        return value.getUintVal();
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        if (pErrorInfo != null) {
            LogUtil.info("DesktopShareSession::onSessionErrorHandle status = " + pErrorInfo.getStatusCode());
        }
    }

    @Override
    public void onDesktopShareStarted(long userID) {
        LogUtil.info("DesktopShareSession::onDesktopShareStarted userID = " + userID);
        TangSDKInstance.getInstance().onDesktopShareStarted(userID);
    }

    @Override
    public void onDesktopShareStopped(long userID) {
        LogUtil.info("DesktopShareSession::onDesktopShareStopped userID = " + userID);
        TangSDKInstance.getInstance().onDesktopShareStopped(userID);
    }
}
