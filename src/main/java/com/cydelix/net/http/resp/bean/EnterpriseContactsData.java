package com.cydelix.net.http.resp.bean;

/**
 * Result of contacts/organization/getNodeInfoById.
 */
public class EnterpriseContactsData {
}
