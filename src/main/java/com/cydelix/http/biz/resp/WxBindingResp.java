package com.cydelix.http.biz.resp;

/**
 * Reply of account/mobile/wxBinding.
 */
public class WxBindingResp {
}
