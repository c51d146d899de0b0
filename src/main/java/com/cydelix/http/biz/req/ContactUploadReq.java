package com.cydelix.http.biz.req;

import java.util.List;

/**
 * Body of contacts/phonecontact/upload: adds a batch of phone contacts for the user.
 */
public class ContactUploadReq {
    private int user_id;
    private List<DataBean> data;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String phone;
        private String email;
        private String company;

        public DataBean(String name, String phone, String email, String company) {
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.company = company;
        }
    }
}
