package com.cydelix.net.http.resp.bean;

/**
 * Result of the login and account calls.
 */
public class LoginResp {
}
