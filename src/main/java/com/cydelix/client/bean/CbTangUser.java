package com.cydelix.client.bean;

import com.tang.gnettangsdk.gnettangsdkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of one conference member, built by MainBusiness from the engine's user each time it
 * is asked for or reported. Changing it changes nothing in the conference; showVideo and sync are
 * the user list's own marks (shown on screen, part of the synced layout).
 */
public class CbTangUser {

    /**
     * Which user property a change report is about.
     */
    public enum PropertyChangeType {
        chgAudioStatus,
        chgVideoShareStatus,
        chgUserRoles,
        chgUserCustomizedRoles
    }

    // 角色，可叠加：普通参会人 1，主讲人 2，主持人 4（主持人兼主讲人为 6）
    public static final long ROLE_COMMON = 1;
    public static final long ROLE_MAIN_SPEAKER = 2;
    public static final long ROLE_MASTER = 4;

    // 自定义角色（用户属性 customizedRoles，逗号分隔）
    public static final String CUSTOMIZED_ROLE_HANDUP = "20";
    public static final String CUSTOMIZED_ROLE_SPEAK = "21";
    public static final String CUSTOMIZED_ROLE_SHARE_VIDEO = "22";
    public static final String CUSTOMIZED_ROLE_CHAT = "23";
    public static final String CUSTOMIZED_ROLE_UNMUTE = "24";

    // 入会终端（用户属性 clientType）：手机 0，PC 客户端 1，会议盒子 2
    public static final long CLIENT_TYPE_MOBILE = 0;
    public static final long CLIENT_TYPE_PC = 1;
    public static final long CLIENT_TYPE_BOX = 2;

    private long userId;
    private String userName;
    private long umsUserId;
    private String mobile;
    private long roles = ROLE_COMMON;
    private long audioStatus;
    private boolean videoShare;
    private boolean manualMonitor;
    private List<String> customizedRoles = new ArrayList<>();
    private PropertyChangeType propertyChangeType;
    private boolean showVideo;
    private boolean sync;
    private long clientType = CLIENT_TYPE_MOBILE;

    public CbTangUser(long userId, String userName, long umsUserId, String mobile, long roles, long audioStatus,
                      boolean videoShare, boolean manualMonitor, List<String> customizedRoles) {
        this.userId = userId;
        this.userName = userName;
        this.umsUserId = umsUserId;
        this.mobile = mobile;
        this.roles = roles;
        this.audioStatus = audioStatus;
        this.videoShare = videoShare;
        this.manualMonitor = manualMonitor;
        if (customizedRoles != null) {
            this.customizedRoles.addAll(customizedRoles);
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUmsUserId() {
        return umsUserId;
    }

    public String getMobile() {
        return mobile;
    }

    public long getRoles() {
        return roles;
    }

    public boolean isRoleCommon() {
        return (roles & ROLE_COMMON) != 0;
    }

    public boolean isRoleMainSpeaker() {
        return (roles & ROLE_MAIN_SPEAKER) != 0;
    }

    public boolean isRoleMaster() {
        return (roles & ROLE_MASTER) != 0;
    }

    public boolean isAudioOpen() {
        return isAudioVoip() || isAudioPstn();
    }

    public boolean isAudioVoip() {
        return (audioStatus & gnettangsdkConstants.AUDIOSTATUS_VOIP) != 0;
    }

    public boolean isAudioPstn() {
        return (audioStatus & gnettangsdkConstants.AUDIOSTATUS_PSTN) != 0;
    }

    public boolean isAudioMute() {
        return (audioStatus & gnettangsdkConstants.AUDIOSTATUS_MUTE) != 0;
    }

    public boolean isAudioMuteByHost() {
        return (audioStatus & gnettangsdkConstants.AUDIOSTATUS_MUTEBYHOST) != 0;
    }

    public boolean isVideoShare() {
        return videoShare;
    }

    public boolean isManualMonitor() {
        return manualMonitor;
    }

    public boolean hasHandupRole() {
        return customizedRoles.contains(CUSTOMIZED_ROLE_HANDUP);
    }

    public boolean hasSpeakRole() {
        return customizedRoles.contains(CUSTOMIZED_ROLE_SPEAK);
    }

    public boolean hasShareVideoRole() {
        return customizedRoles.contains(CUSTOMIZED_ROLE_SHARE_VIDEO);
    }

    public boolean hasChatRole() {
        return customizedRoles.contains(CUSTOMIZED_ROLE_CHAT);
    }

    public boolean hasUnmuteRole() {
        return customizedRoles.contains(CUSTOMIZED_ROLE_UNMUTE);
    }

    public PropertyChangeType getPropertyChangeType() {
        return propertyChangeType;
    }

    public void setPropertyChangeType(PropertyChangeType propertyChangeType) {
        this.propertyChangeType = propertyChangeType;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public long getClientType() {
        return clientType;
    }

    public void setClientType(long clientType) {
        this.clientType = clientType;
    }

    public boolean isPCClient() {
        return clientType == CLIENT_TYPE_PC;
    }

    public boolean isBoxClient() {
        return clientType == CLIENT_TYPE_BOX;
    }
}
