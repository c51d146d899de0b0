package com.cydelix.http.biz.req;

/**
 * Body of rs/web/applyNew: a trial user applies for a full account.
 */
public class ApplyAccountReq {
    private String userId;
    private String mobile;
    private String email;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
