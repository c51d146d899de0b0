package com.cydelix.http.biz.req;

/**
 * Body of account/account/getUserInfo.
 */
public class GetUserInfoReq {
}
