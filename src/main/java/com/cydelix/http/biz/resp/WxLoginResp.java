package com.cydelix.http.biz.resp;

/**
 * Reply of the WeChat access_token call.
 */
public class WxLoginResp {
}
