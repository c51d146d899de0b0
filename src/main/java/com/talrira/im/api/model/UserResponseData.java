package com.talrira.im.api.model;

import java.io.Serializable;

/**
 * One user as the user detail request returns it.
 */
public class UserResponseData implements Serializable {

    private String userId;
    /** 登录账号 */
    private String userAccounts;
    /** 姓名 */
    private String userName;
    /** 头像地址 */
    private String empLivingPhoto;
    private String imid;
    private String qsid;
    private String password;

    public String getUserId() {
        return userId;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmpLivingPhoto() {
        return empLivingPhoto;
    }

    public String getImid() {
        return imid;
    }

    public String getQsid() {
        return qsid;
    }

    public String getPassword() {
        return password;
    }
}
