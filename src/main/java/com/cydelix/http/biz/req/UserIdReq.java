package com.cydelix.http.biz.req;

/**
 * Body of conference/business/getTimelyconfList.
 */
public class UserIdReq {
}
