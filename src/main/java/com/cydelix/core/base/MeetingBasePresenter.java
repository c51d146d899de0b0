package com.cydelix.core.base;

import com.cydelix.client.bean.CbAudioProperty;
import com.cydelix.client.bean.CbChatMessage;
import com.cydelix.client.bean.CbConfProperty;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.callbackBean.CbCustomizedData;
import com.cydelix.client.callbackBean.CbDesktopViewStarted;
import com.cydelix.client.callbackBean.CbSessionClosed;
import com.cydelix.client.callbackBean.CbSessionCreated;
import com.cydelix.client.callbackBean.CbVideoPropertyChanged;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

/**
 * A presenter that receives the meeting's callbacks from MainBusiness: start() registers it for
 * the conference, audio, media and user callbacks, stop() takes it off again. Every callback does
 * nothing here; a subclass overrides those it needs.
 */
public abstract class MeetingBasePresenter implements IPresenter {

    @Override
    public void start() {
        MainBusiness business = MainBusiness.getInstance();
        business.addSinkConf(this);
        business.addSinkAudio(this);
        business.addSinkMedia(this);
        business.addSinkUser(this);
    }

    @Override
    public void stop() {
        MainBusiness business = MainBusiness.getInstance();
        business.removeSinkConf(this);
        business.removeSinkAudio(this);
        business.removeSinkMedia(this);
        business.removeSinkUser(this);
    }

    // ---- conference ----

    public void onCbConfJoined(TANG_JOINCONF_STATUS status) {
    }

    public void onCbConfReconnected(TANG_JOINCONF_STATUS status) {
    }

    public void onCbConfLeft(TANG_LEFTCONF_REASON reason) {
    }

    public void onCbConfEnded(TANG_LEFTCONF_REASON reason) {
    }

    public void onCbConfPropertyChanged(CbConfProperty property) {
    }

    public void onCbSessionCreated(CbSessionCreated param) {
    }

    public void onCbSessionClosed(CbSessionClosed param) {
    }

    public void onCbSessionErrorHandle(CGNetTangSessionErrorInfo errorInfo) {
    }

    /**
     * The awaited callback, named by the argument, did not come in time.
     */
    public void onCbTimeout(String callbackName) {
    }

    public void onCbCustomizedDataReceived(CbCustomizedData data) {
    }

    public void onCbCustomizedMessageReceived(String message) {
    }

    public void onCbChatMessageReceived(CbChatMessage message) {
    }

    // ---- audio ----

    public void onCbAudioPropertyChanged(CbAudioProperty property) {
    }

    public void onCbSpeakingNamesChanged(String names) {
    }

    // ---- media ----

    public void onCbVideoServiceReadyChanged(Boolean ready) {
    }

    public void onCbVideoInstanceAdded(Long userId) {
    }

    public void onCbVideoInstanceRemoved(Long userId) {
    }

    public void onCbVideoInstancePropertyChanged(CbVideoPropertyChanged param) {
    }

    public void onCbDesktopShareStarted(Long userId) {
    }

    public void onCbDesktopShareStopped(Long userId) {
    }

    public void onCbDesktopViewStarted(CbDesktopViewStarted param) {
    }

    public void onCbDocShareStarted(Integer sessionId) {
    }

    public void onCbDocShareStopped(Integer sessionId) {
    }

    public void onCbWhiteboardStarted(Integer sessionId) {
    }

    // ---- user ----

    public void onCbUserAdded(CbTangUser user) {
    }

    public void onCbUserRemoved(CbTangUser user) {
    }

    public void onCbUserPropertyChanged(CbTangUser user) {
    }
}
