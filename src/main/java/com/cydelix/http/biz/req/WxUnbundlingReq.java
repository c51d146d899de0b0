package com.cydelix.http.biz.req;

/**
 * Body of account/mobile/wxUnbundling.
 */
public class WxUnbundlingReq {
}
