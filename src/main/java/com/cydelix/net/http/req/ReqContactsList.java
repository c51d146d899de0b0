package com.cydelix.net.http.req;

/**
 * Body of contacts/contacts/getContactsList.
 */
public class ReqContactsList {
}
