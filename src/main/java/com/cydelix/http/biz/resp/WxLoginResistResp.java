package com.cydelix.http.biz.resp;

/**
 * Reply of account/mobile/wxSendRegistActiveCode.
 */
public class WxLoginResistResp {
}
