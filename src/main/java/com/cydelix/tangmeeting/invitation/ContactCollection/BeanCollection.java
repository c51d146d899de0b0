package com.cydelix.tangmeeting.invitation.ContactCollection;

import com.cydelix.net.http.resp.bean.ContactData;

import java.io.Serializable;

/**
 * One entry of the invitation list (see ContactCollection): a whole department node (type 1,
 * node_id set) or a single contact (type 2). It travels in intents, so it is Serializable.
 */
public class BeanCollection implements Serializable {
    private String uid;
    private String name;
    private String phone;
    private String email;
    private String avatar;
    private String node_id;
    /** 1 department node, 2 contact */
    private int type;
    /** how many more times the same entry was added, see ContactCollection.haveContact */
    private int count;
    /** where it was picked: 0 attendee, 1 contacts, 2 personal address book */
    private int from;

    public BeanCollection() {
    }

    public BeanCollection(ContactData contact) {
        this(contact.getUserId(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getAvatar());
    }

    public BeanCollection(String uid, String name, String phone, String email, String avatar) {
        this.uid = uid;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
