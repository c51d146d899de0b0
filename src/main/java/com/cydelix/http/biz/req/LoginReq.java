package com.cydelix.http.biz.req;

/**
 * Body of user/login/loginAccount.
 */
public class LoginReq {
}
