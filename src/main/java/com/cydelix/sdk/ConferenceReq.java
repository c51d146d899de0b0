/*
 * Mutable holder for the settings of a join-conference request: identity (user id, name, pcode,
 * temp user id, email), display flags for invite, chat and name input, voice choices, a PSTN
 * number, extra key-value parameters, an invitation type and an invitation-call handler. Two
 * constructors fill user id, name and pcode, and one also fills the icon URL; everything else
 * comes through setters. No setter validates its input. Getters return exactly what was stored,
 * including the same HashMap instance, so changes made to that map after setExtParam show through.
 */
package com.cydelix.sdk;

import java.util.HashMap;

/**
 * 入会请求
 */
public class ConferenceReq {

    private String conferenceId;

    /**
     * Defaults to false, so the invite option is off until setShowInvite(true), unlike chat, which
     * starts on.
     */
    private boolean isShowInvite;

    private String from;

    private String iconUrl;

    private String userId;

    private String name;

    private String pcode;

    private String ucDomain;

    private boolean isShowChat = true;

    /**
     * Starts true and is still stored and returned, though both accessors are deprecated.
     */
    private boolean isCallSelf = true;

    // 是否显示多输入框，默认不显示。
    private boolean isShowInputName = false;

    /**
     * Starts at the Nil constant rather than null, so the getter returns null only if null was
     * passed to the setter.
     */
    private AllowUserChooseVoiceType allowUserChooseVoiceType
        = AllowUserChooseVoiceType.AllowUserChooseVoiceType_Nil;

    // 首选语音方式（默认为VOIP）
    private PreferredVoiceType preferredVoiceType = PreferredVoiceType.VOIP;

    private String pstnCallNumber;

    private String tempUserId;

    private String email;

    /**
     * Null until set; the setter keeps the caller's map rather than a copy.
     */
    private HashMap<String, String> extParam;

    /**
     * Null until setInvitationType is called.
     */
    private TangInterface.InvitationType invitationType;

    /**
     * Leaves iconUrl and every optional field at its default.
     */
    public ConferenceReq(String userId, String name, String pcode) {
        this.userId = userId;
        this.name = name;
        this.pcode = pcode;
    }

    public ConferenceReq(String userId, String name, String pcode, String iconUrl) {
        this.userId = userId;
        this.name = name;
        this.pcode = pcode;
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves userId, name and pcode null; callers fill them through setters.
     */
    public ConferenceReq() {
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getUcDomain() {
        return ucDomain;
    }

    public void setUcDomain(String ucDomain) {
        this.ucDomain = ucDomain;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isShowInvite() {
        return isShowInvite;
    }

    public void setShowInvite(boolean showInvite) {
        isShowInvite = showInvite;
    }

    public boolean isShowChat() {
        return isShowChat;
    }

    public void setShowChat(boolean showChat) {
        isShowChat = showChat;
    }

    @Deprecated
    public boolean isCallSelf() {
        return isCallSelf;
    }

    @Deprecated
    public void setCallSelf(boolean callSelf) {
        isCallSelf = callSelf;
    }

    public void setAllowUserChooseVoiceType(AllowUserChooseVoiceType voiceType) {
        this.allowUserChooseVoiceType = voiceType;
    }

    public AllowUserChooseVoiceType getAllowUserChooseVoiceType() {
        return allowUserChooseVoiceType;
    }

    public PreferredVoiceType getPreferredVoiceType() {
        return preferredVoiceType;
    }

    public void setPreferredVoiceType(PreferredVoiceType preferredVoiceType) {
        this.preferredVoiceType = preferredVoiceType;
    }

    public String getPstnCallNumber() {
        return pstnCallNumber;
    }

    public void setPstnCallNumber(String pstnCallNumber) {
        this.pstnCallNumber = pstnCallNumber;
    }

    /**
     * Its getter, getTempUserId, sits further down the class.
     */
    public void setTempUserId(String tempUserId) {
        this.tempUserId = tempUserId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isShowInputName() {
        return isShowInputName;
    }

    public void setShowInputName(boolean showInputName) {
        isShowInputName = showInputName;
    }

    /**
     * Handler for invitation calls; null until setmInvitationCall is called.
     */
    private IInvitationCall mInvitationCall;

    public IInvitationCall getmInvitationCall() {
        return mInvitationCall;
    }

    public void setmInvitationCall(IInvitationCall mInvitationCall) {
        this.mInvitationCall = mInvitationCall;
    }

    public HashMap<String, String> getExtParam() {
        return extParam;
    }

    public void setExtParam(HashMap<String, String> extParam) {
        this.extParam = extParam;
    }

    public String getTempUserId() {
        return tempUserId;
    }

    public TangInterface.InvitationType getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(TangInterface.InvitationType invitationType) {
        this.invitationType = invitationType;
    }
}
