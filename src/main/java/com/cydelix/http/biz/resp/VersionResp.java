package com.cydelix.http.biz.resp;

/**
 * Reply of account/mobile/getVersion.
 */
public class VersionResp {
}
