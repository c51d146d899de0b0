package com.cydelix.http.biz.resp;

/**
 * Reply of contacts/phonecontact/upload.
 */
public class ContactUploadResp {
}
