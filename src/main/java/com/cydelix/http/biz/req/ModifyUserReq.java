package com.cydelix.http.biz.req;

/**
 * Body of user/setting/userInfo.
 */
public class ModifyUserReq {
}
