package com.talrira.im.api.model;

import java.io.Serializable;

/**
 * 登录用户信息, as the login reply carries it in data.userInfo. The app also keeps it in the
 * preferences as JSON (current_user_info), so the field names are the JSON names.
 */
public class UserInfo implements Serializable {

    private String id;
    /** 登录账号 */
    private String username;
    /** 姓名 */
    private String name;
    private String password;
    private String usertoken;
    private String imid;
    private String qsid;
    /** RongCloud file server zone, see AppUtils.getRONG_IMAGE */
    private String zone;
    private String gesturePassword;
    /** 头像 */
    private String icon;
    private String userIcon;
    private int gender;
    private String job;
    private String department;
    /** comma separated department ids */
    private String departmentIds;
    /** 工号 */
    private String employeeId;
    private String email;
    private String phone;
    private String cellPhone;
    private String companyPhone;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public String getImid() {
        return imid;
    }

    public String getQsid() {
        return qsid;
    }

    public String getZone() {
        return zone;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getGender() {
        return gender;
    }

    public String getJob() {
        return job;
    }

    public String getDepartment() {
        return department;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }
}
