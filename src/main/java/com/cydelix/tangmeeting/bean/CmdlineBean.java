package com.cydelix.tangmeeting.bean;

import java.io.Serializable;

/**
 * What the server answers to joining a meeting (conference/conference/joinConference): how to
 * enter it and what the user may do in it. Read from the answer's JSON by field name.
 * joinKey is what the conferencing engine joins with; confId and userId are the temporary
 * conference and user ids of this join, cid the conference, huid the host's user id and puid
 * this user's account id. allowUserVoice "0" means the user may rejoin audio by VoIP.
 */
public class CmdlineBean implements Serializable {
    private String joinKey;
    private String confId;
    private String cid;
    private String userId;
    private String userName;
    private String huid;
    private String puid;
    private String pinCode;
    private boolean myConf;
    private boolean showChat;
    private boolean showMarking;
    private boolean showVoip;
    private boolean showPstn;
    private boolean showTrailApply;
    private boolean callIn;
    private String allowUserVoice = "0";

    public String getJoinKey() {
        return joinKey;
    }

    public String getConfId() {
        return confId;
    }

    public String getCid() {
        return cid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHuid() {
        return huid;
    }

    public String getPuid() {
        return puid;
    }

    public String getPinCode() {
        return pinCode;
    }

    /** The user booked this meeting (joins as its host). */
    public boolean isMyConf() {
        return myConf;
    }

    public boolean isShowChat() {
        return showChat;
    }

    /** Rate the meeting after leaving it. */
    public boolean isShowMarking() {
        return showMarking;
    }

    public boolean isShowVoip() {
        return showVoip;
    }

    public boolean isShowPstn() {
        return showPstn;
    }

    /** The account is a trial: phone audio leads to applying for a full account. */
    public boolean isShowTrailApply() {
        return showTrailApply;
    }

    /** Phone audio is joined by dialling in, not by being called. */
    public boolean isCallIn() {
        return callIn;
    }

    public String getAllowUserVoice() {
        return allowUserVoice;
    }

    /** Audio the user may choose: 0 VoIP and phone, 1 VoIP only, 2 phone only, 3 none. */
    public int checkAudioSelectType() {
        if (showVoip && showPstn) {
            return 0;
        } else if (showVoip) {
            return 1;
        } else if (showPstn) {
            return 2;
        }
        return 3;
    }
}
