package com.mivinia.call.bridge;

/**
 * 宿主应用传给通讯录模块的登录凭据
 */
public class TokenInfo {

    private String uid;
    private String userToken;
    private String did;
    private String appPath;
    private String imid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }
}
