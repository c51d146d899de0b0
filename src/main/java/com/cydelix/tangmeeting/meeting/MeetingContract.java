/*
 * Pairs the meeting screen's View with its Presenter. View, typed to Presenter through IView,
 * lists the calls a presenter makes into the screen; Presenter, an IPresenter, lists the calls the
 * screen makes back. No behaviour is defined here, so call order and threading are left to the
 * implementations. Both sides declare stopShareMyVideo and a closeUserList call, so those actions
 * can start from either side.
 */
package com.cydelix.tangmeeting.meeting;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

import java.util.List;

public interface MeetingContract {

    /**
     * IView's type parameter ties this View to the Presenter declared below.
     */
    interface View extends IView<Presenter> {

        void onMeetingStateChanged(int state);

        void onJoinConfFailed(int clientCode, String clientMessage);

        void hideVideoTip();

        /**
         * Takes a CbTangUser.PropertyChangeType, so the update can depend on which user property
         * changed.
         */
        void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType invertSetFlag);

        void initAudioMenu();

        void exitMeetingWithCallError(int clientCode, String clientMessage);

        void previewVideoBeforeShare(String path, boolean landscape, boolean shareVideoWithAudio);

        void changeScreenOrientation(int screenOrientation);

        void showPopupWindow();

        void stopShareMyVideo();

        void onUserRemoved(long userId);

        void onDesktopShareStopped();

        void updateLoudspeakerStatus(boolean b);

        void changeToPstn();

        void showVideoTip(boolean show);

        void setVideoHandled();

        void showPstnChanging(String pstnNum);

        void hidePstnChanging();

        /**
         * One of the two View methods that return a value, which lets the presenter query the
         * screen's state.
         */
        String getCallingNumber();

        void showAlert(String message);

        void closePage();

        void onConfMuteStatusChanged(boolean isMuted);

        void showTimerAlert(String message);

        /**
         * Overload with an extra int type; the one-argument form carries no type.
         */
        void showTimerAlert(String message,int type);

        void closeUserList(boolean isOpen);

        /**
         * Set and get pair, so the presenter can both store and read the hand-up item state held
         * by the view.
         */
        void setHandupItemState(BottomMenuItem.STATE state);

        BottomMenuItem.STATE getHandupItemState();

        void closeAudioAnim();

        void showTip(int type, String nickName);

        /**
         * allowUserVoice is a String code, the same form AudioPopupMenu.updateMenu compares
         * against "0" to "3".
         */
        void showAudioChoose(boolean b,String allowUserVoice);

        void showUserList();

        void showQsAlertDialog(DialogConfig config);

        void showTrailUserAlert();

        void showPermissionAlert(String message);

        void showSelfMuteAlert();

        void hideSharePointer();
    }

    /**
     * Calls made from the screen into the meeting logic.
     */
    interface Presenter extends IPresenter {

        void setDegradedMySelf(boolean degradedMySelf);

        void startVoip();

        void removeManualVideo(long userId);

        void onPhoneStateChanged(int callState, String incomingNumber);

        void startShareMyViedo();

        void exitMeeting();

        void onNetworkDisconnect();

        void setNeedShowMeetingEndAlert(boolean needShowMeetingEndAlert);

        void onSyncVideoBtnClick(CbTangUser selfUser);

        void saveMediaContent();

        void startPstn();

        /**
         * Paired with getMeetingStatus as an int the screen can write and read.
         */
        void setMeetingStatus(int status);

        int getMeetingStatus();

        void setAudioTypeChanged(boolean b, int audioType);

        void setChangingVoip();

        void endConf();

        void setCallMode(int pstnMode);

        void openUserList();

        void closeUserList();

        /**
         * Takes the same BeanCollection type that the invitation selection uses.
         */
        void multiCall(List<BeanCollection> beanCollectionList);

        void setCallNumber(String callNumber);

        void callin();

        void setHandled(boolean b);

        void onAudioAnimClosed();

        void leaveConf();

        void addManualVideo(long userId);

        /**
         * Takes an array of long values, the same type as the userId taken by addManualVideo and
         * startViewVideo.
         */
        void setShowingVideo(long[] videoList);

        void setShowHandupCancelAlert(boolean b);

        void stopShareDesktop();

        void stopViewVideo(long userId);

        void startViewVideo(long userId);

        void onUserNumberChanged(int userNum);

        void stopShareMyVideo();
    }

}
