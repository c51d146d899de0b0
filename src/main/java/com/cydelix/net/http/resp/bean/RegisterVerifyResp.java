package com.cydelix.net.http.resp.bean;

/**
 * Result of account/mobile/validRegistActiveCodeNew.
 */
public class RegisterVerifyResp {
}
