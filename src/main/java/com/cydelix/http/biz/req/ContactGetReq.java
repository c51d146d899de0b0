package com.cydelix.http.biz.req;

import java.math.BigInteger;

/**
 * Body of contacts/phonecontact/incrementalGet: one page (page starts at 1) of the user's phone
 * contacts changed after last_request_time; valid_contact 1 leaves out deleted ones.
 */
public class ContactGetReq {
    private int user_id;
    private int count;
    private int page;
    private int valid_contact;
    private BigInteger last_request_time;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setValid_contact(int valid_contact) {
        this.valid_contact = valid_contact;
    }

    public void setLast_request_time(BigInteger last_request_time) {
        this.last_request_time = last_request_time;
    }
}
