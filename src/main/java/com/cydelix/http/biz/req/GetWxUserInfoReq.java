package com.cydelix.http.biz.req;

/**
 * Body of user/login/getWxUserInfo.
 */
public class GetWxUserInfoReq {
}
