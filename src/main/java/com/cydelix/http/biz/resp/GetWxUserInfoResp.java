package com.cydelix.http.biz.resp;

/**
 * Reply of user/login/getWxUserInfo.
 */
public class GetWxUserInfoResp {
}
