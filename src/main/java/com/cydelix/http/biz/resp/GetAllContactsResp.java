package com.cydelix.http.biz.resp;

import android.text.TextUtils;

import com.cydelix.reference.j256.ormlite.field.DatabaseField;
import com.cydelix.reference.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Reply of contacts/organization/getAllContactsByOrgId.
 */
public class GetAllContactsResp {
    /** the contacts of the node and of all nodes below it, at most limitCount of them */
    private List<Contacts> contacts;
    /** how many contacts the node has in all */
    private int total;

    public List<Contacts> getContacts() {
        return contacts;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One contact of an organization node. The contacts of a chosen node are kept in the
     * invitation_department table under their node id.
     */
    @DatabaseTable(tableName = "invitation_department")
    public static class Contacts {
        @DatabaseField(generatedId = true, columnName = "_id")
        private long rowId;
        @DatabaseField(columnName = "node_id", index = true)
        private String nodeId;
        @DatabaseField
        private String id;
        @DatabaseField
        private String name;
        @DatabaseField
        private String phone;
        @DatabaseField
        private String email;
        @DatabaseField
        private String avatar;
        /**
         * Where the contact was picked: 0 attendee, 1 contacts, 2 personal address book.
         */
        private int from;

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getId() {
            return id;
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

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        /**
         * The same person: equal name and phone.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Contacts)) {
                return false;
            }
            Contacts other = (Contacts) o;
            return TextUtils.equals(name, other.name) && TextUtils.equals(phone, other.phone);
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            return 31 * result + (phone != null ? phone.hashCode() : 0);
        }
    }
}
