package com.cydelix.net.http.resp.bean;

/**
 * Result of contacts/contacts/getContactsList.
 */
public class ContactsListData {
}
