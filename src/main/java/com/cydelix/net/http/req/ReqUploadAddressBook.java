package com.cydelix.net.http.req;

/**
 * Body of contacts/contacts/import.
 */
public class ReqUploadAddressBook {
}
