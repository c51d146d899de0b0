package com.cydelix.http.biz.req;

/**
 * The path values of conference/business/getClientDate.
 */
public class MeetingInfoReq {
    private String appId;
    private String conferenceId;
    private String tempUserId;
    private String isMember;

    public MeetingInfoReq(String appId, String conferenceId, String tempUserId, String isMember) {
        this.appId = appId;
        this.conferenceId = conferenceId;
        this.tempUserId = tempUserId;
        this.isMember = isMember;
    }

    public String getAppId() {
        return appId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getTempUserId() {
        return tempUserId;
    }

    public String getIsMember() {
        return isMember;
    }
}
