/*
 * Serializable holder for the identifiers and tokens of one login: uid, rongToken, imid, qsid,
 * gnetToken, userToken, did and appPath. Every accessor reads or writes its field directly with no
 * checks, except getAppPath, which falls back to a constant.
 */
package com.talrira.im.model;

import android.text.TextUtils;

import com.talrira.im.utils.AppUtils;

import java.io.Serializable;

import javax.annotation.Nullable;

public class TokenInfo implements Serializable {

    private String uid;
    private String rongToken;
    private String imid;
    private String qsid;
    private String gnetToken;
    private String userToken;
    private String did;
    private String appPath;


    public String getQsid() {
        return qsid;
    }

    public void setQsid(String qsid) {
        this.qsid = qsid;
    }

    public String getGnetToken() {
        return gnetToken;
    }

    public void setGnetToken(String gnetToken) {
        this.gnetToken = gnetToken;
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

    /**
     * Marked nullable, so callers must handle a missing rongToken, for example before any has been
     * set.
     */
    @Nullable
    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(@Nullable String rongToken) {
        this.rongToken = rongToken;
    }

    public String getAppPath() {
        // A null or empty appPath returns AppUtils.J_ECODE instead, so setting an empty string has
        // the same effect as never setting it.
        return TextUtils.isEmpty(appPath) ? AppUtils.J_ECODE : appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }
}
