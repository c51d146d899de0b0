package com.cydelix.http.biz.req;

import com.cydelix.http.biz.resp.UploadlogResp;

/**
 * Body of user/feedback/feedbackMail: the user's description together with the log archive that
 * uploadlog stored before.
 */
public class FeedbackReq {
    private String userId;
    private String deviceType;
    private String name;
    private String email;
    private String phone;
    private String productVersion;
    private String logUrl;
    private String description;

    /**
     * Takes the sender data and the archive address from the uploadlog reply.
     */
    public void setFeedbackReq(UploadlogResp resp) {
        this.userId = resp.getUserId();
        this.deviceType = resp.getDeviceType();
        this.name = resp.getName();
        this.email = resp.getEmail();
        this.phone = resp.getPhone();
        this.productVersion = resp.getProductVersion();
        this.logUrl = resp.getLogUrl();
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
