package com.cydelix.http.biz.req;

/**
 * Body of conference/conference/getConfLinkToUC: asks for the short share link of a conference.
 */
public class ConfLinkToUCReq {
    private String userName;
    private String pcode;
    private String conferenceId;
    private String userId;

    public ConfLinkToUCReq(String userName, String pcode, String conferenceId, String userId) {
        this.userName = userName;
        this.pcode = pcode;
        this.conferenceId = conferenceId;
        this.userId = userId;
    }
}
