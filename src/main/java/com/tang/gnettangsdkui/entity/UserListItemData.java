package com.tang.gnettangsdkui.entity;

/**
 * One member row of the call: the user, the conference user bound to it (0 while the user is not
 * in the conference) and what the conference reports about that member.
 */
public class UserListItemData {
    private UserEntity mUserEntity;
    private long mConfUserId = 0;
    private boolean mHasLeft = false;
    private VoiceType mVoiceType = VoiceType.NONE;
    private boolean mMute = false;
    private boolean mSpeaking = false;
    private boolean mVideoShared = false;

    public UserListItemData(UserEntity userEntity) {
        this.mUserEntity = userEntity;
    }

    public UserEntity getUserEntity() {
        return mUserEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.mUserEntity = userEntity;
    }

    public String getUserID() {
        return mUserEntity.getUserId();
    }

    public long getConfUserId() {
        return mConfUserId;
    }

    public void setConfUserId(long confUserId) {
        this.mConfUserId = confUserId;
    }

    /** True while a conference user is bound to this member. */
    public boolean isJoined() {
        return mConfUserId != 0;
    }

    /** True once the member was in the conference and has gone. */
    public boolean hasLeft() {
        return mHasLeft;
    }

    public void setHasLeft(boolean hasLeft) {
        this.mHasLeft = hasLeft;
    }

    public VoiceType getVoiceType() {
        return mVoiceType;
    }

    public void setVoiceType(VoiceType voiceType) {
        this.mVoiceType = voiceType;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        this.mSpeaking = speaking;
    }

    public boolean isVideoShared() {
        return mVideoShared;
    }

    public void setVideoShared(boolean videoShared) {
        this.mVideoShared = videoShared;
    }
}
