package com.cydelix.http.biz.resp;

/**
 * Reply of contacts/phonecontact/delete.
 */
public class ContactDeleteResp {
}
