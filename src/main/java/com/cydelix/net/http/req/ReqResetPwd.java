package com.cydelix.net.http.req;

/**
 * Body of account/mobile/resetPassword.
 */
public class ReqResetPwd {
}
