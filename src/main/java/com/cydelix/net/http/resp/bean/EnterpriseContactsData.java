package com.cydelix.net.http.resp.bean;

import com.cydelix.tangmeeting.bean.BeanInvitation;

import java.util.List;

/**
 * Result of contacts/organization/getNodeInfoById: the departments right below the node and the
 * contacts of the node itself. Both are empty for a user outside any organization.
 */
public class EnterpriseContactsData {
    private List<BeanInvitation.Node> nodes;
    private List<ContactData> contacts;

    public List<BeanInvitation.Node> getNodes() {
        return nodes;
    }

    public List<ContactData> getContacts() {
        return contacts;
    }
}
