package com.cydelix.http.biz.resp;

/**
 * Reply of user/setting/userInfo.
 */
public class StatusResp {
}
