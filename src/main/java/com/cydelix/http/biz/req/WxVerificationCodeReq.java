package com.cydelix.http.biz.req;

/**
 * Body of account/mobile/wxVerificationCode.
 */
public class WxVerificationCodeReq {
}
