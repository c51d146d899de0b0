/*
 * Implements every MeetingContract.View method with no effect. The void methods do nothing, and
 * the two getters, getCallingNumber and getHandupItemState, return null. The presenter passed to
 * setPresenter is not kept, so this view never calls back into it. Code that reads from a view of
 * this type must handle null results and must not expect any screen, dialog or menu to change.
 */
package com.cydelix.tangmeeting.meeting;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

/**
 * 空实现的会议界面，所有回调均不做处理。
 */
public class MeetingViewReplacement implements MeetingContract.View {

    /**
     * The presenter is dropped here, so no later method on this view can reach it.
     */
    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {

    }

    @Override
    public void closePage() {

    }


    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType changeType) {

    }

    @Override
    public void showTip(int shareType, String senderName) {

    }

    @Override
    public void hideSharePointer() {

    }

    @Override
    public void onDesktopShareStopped() {

    }

    @Override
    public void onUserRemoved(long participantId) {

    }

    @Override
    public void showAudioChoose(boolean showOnly, String title) {

    }

    @Override
    public void showPstnChanging(String phone) {

    }

    @Override
    public void hidePstnChanging() {

    }

    @Override
    public void onMeetingStateChanged(int state) {

    }

    @Override
    public void onJoinConfFailed(int error, String extra) {

    }


    @Override
    public void initAudioMenu() {

    }


    @Override
    public void showPermissionAlert(String content) {

    }

    @Override
    public void changeScreenOrientation(int type) {

    }

    @Override
    public void showTimerAlert(String content) {

    }

    @Override
    public void showTimerAlert(String content, int ivId) {

    }

    @Override
    public void showAlert(String content) {

    }


    @Override
    public void setVideoHandled() {

    }


    @Override
    public void changeToPstn() {

    }

    /**
     * Always returns null because no number is ever stored here; a caller that formats or dials
     * the result must check for null first.
     */
    @Override
    public String getCallingNumber() {
        return null;
    }


    @Override
    public void updateLoudspeakerStatus(boolean open) {

    }


    @Override
    public void showVideoTip(boolean isHost) {

    }

    @Override
    public void hideVideoTip() {

    }

    @Override
    public void exitMeetingWithCallError(int error, String tipMsg) {

    }

    @Override
    public void showSelfMuteAlert() {

    }


    @Override
    public void showPopupWindow() {


    }

    @Override
    public void showTrailUserAlert() {

    }

    @Override
    public void stopShareMyVideo() {

    }

    @Override
    public void onConfMuteStatusChanged(boolean isMute) {

    }

    @Override
    public void showUserList() {

    }

    @Override
    public void closeUserList(boolean hostLeave) {

    }

    @Override
    public void closeAudioAnim() {

    }


    @Override
    public void showQsAlertDialog(DialogConfig config) {

    }

    /**
     * Always returns null rather than a BottomMenuItem.STATE value; setHandupItemState below
     * stores nothing, so a state set there is never read back here.
     */
    @Override
    public BottomMenuItem.STATE getHandupItemState() {
        return null;
    }

    @Override
    public void setHandupItemState(BottomMenuItem.STATE state) {

    }

    @Override
    public void previewVideoBeforeShare(String msg, boolean isMute, boolean isOpen) {

    }
}
