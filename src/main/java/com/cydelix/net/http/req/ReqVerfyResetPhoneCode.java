package com.cydelix.net.http.req;

/**
 * Body of account/mobile/validActiveCodeNew and validRegistActiveCodeNew.
 */
public class ReqVerfyResetPhoneCode {
}
