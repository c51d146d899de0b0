package com.tang.gnettangsdkui.interfaces;

import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.PhoneState;

/**
 * Events TangSDKInstance sends to the call screen (CallFragment).
 */
public interface ICallDelegatePrivate {
    void onCallStateChanged(CallState callState);

    /** Seconds since the call was connected, once a second. */
    void onCallingTimeElpased(long nSeconds);

    void onUserListUpdated();

    void onLoudSpeakerStatusChanged(boolean bLoudSpeaker);

    /** Names of the members speaking now, "" when nobody speaks. */
    void onIsSpeakingChanged(String strSpeakingNames);

    /** A member started sharing a camera. */
    void onVideoItemAdded(String userId, long confUserId);

    /** A member stopped sharing a camera. */
    void onVideoItemDeleted(String userId, long confUserId);

    /** A member's video is about to be shown: returns the surface to draw it into, or null. */
    Object onVideoItemAttachSurface(String userId, long confUserId);

    /** A member's video is no longer drawn into videoSurface. */
    void onVideoItemDetachSurface(String userId, long confUserId, Object videoSurface);

    /** A member's video is being drawn. */
    void onVideoItemShowed(String userId, long confUserId);

    void onVideoCallClosed();

    void onDesktopShared();

    void onDesktopShareStopped();

    void onDesktopViewerShowed();

    void onDesktopViewerStopped();

    void onVOIPQualityIsBad();

    /** Result of switching my own voice to a phone call. */
    void onPhoneCallResult(boolean bSucceeded);

    void onPhoneStateChanged(PhoneState phoneState);

    /** Asks the screen to hide its bars (a video annotation took over). */
    void onHiddenAnimation();
}
