package com.cydelix.tangmeeting.bean;

import com.cydelix.net.http.resp.bean.ContactData;

/**
 * A row of the organisation invitation list: a department (type 1) to open, or a contact
 * (type 2) to invite, which may be ticked already.
 */
public class BeanInvitation {
    public static final int TYPE_NODE = 1;
    public static final int TYPE_CONTACT = 2;

    private int type;
    private Node mNode;
    private ContactData mContact;
    private boolean checked;

    public BeanInvitation(Node node) {
        this.type = TYPE_NODE;
        this.mNode = node;
    }

    public BeanInvitation(ContactData contact, boolean checked) {
        this.type = TYPE_CONTACT;
        this.mContact = contact;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public Node getmNode() {
        return mNode;
    }

    public ContactData getmContact() {
        return mContact;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A department of the organisation.
     */
    public static class Node {
        private int node_id;
        private String name;

        public Node(int nodeId, String name) {
            this.node_id = nodeId;
            this.name = name;
        }

        public int getNode_id() {
            return node_id;
        }

        public String getName() {
            return name;
        }
    }
}
