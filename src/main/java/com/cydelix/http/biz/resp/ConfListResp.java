package com.cydelix.http.biz.resp;

/**
 * Reply of conference/business/getTimelyconfList.
 */
public class ConfListResp {
}
