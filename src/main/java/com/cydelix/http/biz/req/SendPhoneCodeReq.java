package com.cydelix.http.biz.req;

/**
 * Body of account/mobile/sendRegistActiveCode and sendRegistActiveCodeNew.
 */
public class SendPhoneCodeReq {
}
