package com.cydelix.http.biz.resp;

/**
 * Reply of conference/conference/getConferenceBaseInfoById.
 */
public class ConferenceBaseInfoResp {
}
