package com.cydelix.http.biz.req;

/**
 * Body of account/mobile/wxBinding.
 */
public class WxBindingReq {
}
