package com.cydelix.http.biz.req;

/**
 * Body of contacts/phonecontact/delete: removes every phone contact stored for the user.
 */
public class ContactDeleteReq {
    private int user_id;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
