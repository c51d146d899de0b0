package com.cydelix.net.http.req;

/**
 * Body of account/mobile/resetPassword (without a user id).
 */
public class ReqResetPwdNoUserId {
}
