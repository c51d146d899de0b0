package com.cydelix.http.biz.req;

/**
 * Body of account/mobile/wxSendRegistActiveCode.
 */
public class WxSendRegistActiveCodeReq {
}
