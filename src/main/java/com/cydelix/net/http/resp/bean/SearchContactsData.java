package com.cydelix.net.http.resp.bean;

import java.util.List;

/**
 * Result of contacts/organization/searchContacts: the contacts of the user's organization whose
 * name, phone or e-mail holds the keyword.
 */
public class SearchContactsData {
    private List<ContactData> contacts;

    public List<ContactData> getContacts() {
        return contacts;
    }
}
