package com.cydelix.net.http.resp.bean;

import java.io.Serializable;

/**
 * One contact shown in the invitation lists.
 */
public class ContactData implements Serializable {
    private String userId;
    private String name;
    private String phone;
    private String email;
    private String avatar;
    private String position;
    private String company;

    public ContactData(String userId, String name, String phone, String email, String avatar, String position, String company) {
        this.userId = userId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
        this.position = position;
        this.company = company;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }
}
