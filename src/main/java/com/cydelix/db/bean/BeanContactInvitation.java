package com.cydelix.db.bean;

import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.reference.j256.ormlite.field.DatabaseField;
import com.cydelix.reference.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A person recently invited by phone (table contact_invitation).
 */
@DatabaseTable(tableName = "contact_invitation")
public class BeanContactInvitation {
    @DatabaseField(generatedId = true, columnName = "_id")
    private long rowId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String email;
    @DatabaseField
    private String avatar;
    /** when the person was last invited, in milliseconds */
    @DatabaseField
    private long inviteTime;

    /**
     * The invitation records of the given contacts.
     */
    public static List<BeanContactInvitation> getBeanContactInvitation(Set<GetAllContactsResp.Contacts> contacts) {
        List<BeanContactInvitation> list = new ArrayList<>();
        for (GetAllContactsResp.Contacts contact : contacts) {
            BeanContactInvitation bean = new BeanContactInvitation();
            bean.setName(contact.getName());
            bean.setPhone(contact.getPhone());
            bean.setEmail(contact.getEmail());
            bean.setAvatar(contact.getAvatar());
            list.add(bean);
        }
        return list;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }
}
