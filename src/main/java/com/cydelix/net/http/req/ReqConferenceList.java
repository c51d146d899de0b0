package com.cydelix.net.http.req;

/**
 * Body of conference/business/getConferenceList.
 */
public class ReqConferenceList {
}
