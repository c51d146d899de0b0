package com.cydelix.http.biz.resp;

import com.cydelix.http.biz.req.ContactUploadReq;

import java.util.List;

/**
 * One page of the phone contacts stored on the server for a user.
 */
public class ContactGetResp {
    private List<ContactUploadReq.DataBean> data;

    public List<ContactUploadReq.DataBean> getData() {
        return data;
    }
}
