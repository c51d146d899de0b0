package com.cydelix.net.http.req;

/**
 * Body of account/mobile/sendResetRequestNew.
 */
public class ReqReset {
}
