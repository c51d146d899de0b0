package com.cydelix.net.http.resp.bean;

/**
 * Result of contacts/organization/searchContacts.
 */
public class SearchContactsData {
}
