package com.cydelix.http.biz.resp;

/**
 * Reply of conference/business/getInviteeInfoMeeting.
 */
public class InviteeInfoResp {
}
