package com.cydelix.http.biz.resp;

/**
 * Reply of user/feedback/uploadlog: the stored log archive and the sender data it was filed with.
 */
public class UploadlogResp {
    private String userId;
    private String deviceType;
    private String name;
    private String email;
    private String phone;
    private String productVersion;
    private String logUrl;

    public String getUserId() {
        return userId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getLogUrl() {
        return logUrl;
    }
}
