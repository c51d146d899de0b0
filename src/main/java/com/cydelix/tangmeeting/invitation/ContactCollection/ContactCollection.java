/*
 * Keeps one process-wide list of invitation picks, where each entry is either a department node
 * (type 1) or a single contact (type 2). Two entries count as the same when both phone and name
 * match. A repeat add does not store a second entry; it raises the stored entry's count. The
 * remove-by-count path lowers that count before it drops the entry. getInvitationContractSet
 * flattens the list into contacts for sending, expanding each node through the department DAO and
 * copying each single contact into a response object.
 */
package com.cydelix.tangmeeting.invitation.ContactCollection;

import android.text.TextUtils;

import com.cydelix.db.dao.DaoInvitationDepartment;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.reference.lang3.StringUtils;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ContactCollection {
    /**
     * Lookups and removals walk this list by index and compare phone and name, so each such call
     * scans the whole list in the worst case.
     */
    private List<BeanCollection> mContacts = null;
    private static ContactCollection instance;
    private ContactCollection() {
        mContacts = new LinkedList<>();
    }

    /**
     * After clearContracts resets instance to null, the next call here builds a fresh collection
     * with an empty list.
     */
    public static ContactCollection getInstance() {
        if (instance == null) {
            synchronized (ContactCollection.class) {
                instance = new ContactCollection();
            }
        }
        return instance;
    }

    /**
     * This check also counts: on a match it adds one to the stored entry's count. So each add call
     * that finds a duplicate records a repeat instead of inserting.
     */
    public boolean haveContact(BeanCollection contact) {
        boolean res = false;
        for (int i = 0; i < mContacts.size(); i++) {
            BeanCollection tempItem = mContacts.get(i);
            if (StringUtils.equals(contact.getPhone(), tempItem.getPhone()) && StringUtils.equals(contact.getName(), tempItem.getName())) {
                res = true;
                // Worked case: if an entry is stored with count 0, adding the same name and phone
                // again leaves one entry with count 1.
                tempItem.setCount(tempItem.getCount() + 1);
                break;
            }
        }
        return res;
    }

    public void addContact(BeanCollection contact) {
        if (!haveContact(contact)) {
            // The type is set only when the contact is new; a duplicate keeps the type it was
            // stored with.
            contact.setType(2);
            mContacts.add(contact);
        }
    }

    public void addNode(BeanCollection contact) {
        if (!haveContact(contact)) {
            contact.setType(1);
            mContacts.add(contact);
        }
    }

    public void addContacts(List<BeanCollection> contacts) {
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                BeanCollection contact = contacts.get(i);
                // Unlike addContact, the type is set on every incoming bean before the duplicate
                // check, including beans that end up not being stored.
                contact.setType(2);
                if (!haveContact(contact)) {
                    mContacts.add(contact);
                }
            }
        }
    }

    /**
     * Removes the first entry matching phone and name, whatever its count; a null contact or an
     * empty list does nothing.
     */
    public void removeContact(BeanCollection contact) {
        if (contact != null && mContacts != null && mContacts.size() > 0) {
            for (int i = 0; i < mContacts.size(); i++) {
                BeanCollection tempItem = mContacts.get(i);
                if (StringUtils.equals(contact.getPhone(), tempItem.getPhone()) && (StringUtils.equals(contact.getName(), tempItem.getName()))) {
                    mContacts.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Undoes one add at a time. Worked case: an entry added twice with a starting count of 0 has
     * count 1. The first call lowers it to 0 and the second call removes the entry.
     */
    public void removeContactCountByZero(BeanCollection contact) {
        if (contact != null && mContacts != null && mContacts.size() > 0) {
            for (int i = 0; i < mContacts.size(); i++) {
                BeanCollection tempItem = mContacts.get(i);
                if (StringUtils.equals(contact.getPhone(), tempItem.getPhone()) && (StringUtils.equals(contact.getName(), tempItem.getName()))) {
                    if (tempItem.getCount() > 0) {
                        tempItem.setCount(tempItem.getCount() - 1);
                        return;
                    }
                    mContacts.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Drops the singleton and nulls its list, so a reference kept from before this call no longer
     * has a list. Callers must fetch getInstance again.
     */
    public void clearContracts() {
        mContacts.clear();
        instance = null;
        mContacts = null;
    }

    public List<BeanCollection> getContacts() {
        return mContacts;
    }


    /**
     * Matches by node id only, with no check of type.
     */
    public boolean hasNode(String nodeId) {
        boolean has = false;
        for (BeanCollection bean : mContacts) {
            if (TextUtils.equals(bean.getNode_id(), nodeId)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Reads the current singleton's list rather than this object's own field. If that list is
     * null, an empty set is returned.
     */
    public Set<GetAllContactsResp.Contacts> getInvitationContractSet() {
        Set<GetAllContactsResp.Contacts> contactSet = new LinkedHashSet<>();
        List<BeanCollection> contacts = ContactCollection.getInstance().getContacts();
        if (contacts != null) {
            List<GetAllContactsResp.Contacts> contactDataList = new LinkedList<>();
            for (BeanCollection bean : contacts) {
                // A type 1 node is expanded into every contact the department DAO returns for its
                // node id.
                if (bean.getType() == 1) {
                    List<GetAllContactsResp.Contacts> tempList = DaoInvitationDepartment.getInstance().getContactByDepartment(bean.getNode_id());
                    contactDataList.addAll(tempList);
                } else if (bean.getType() == 2) {
                    // A type 2 entry is copied field by field into a new Contacts object; the
                    // count is not carried over.
                    GetAllContactsResp.Contacts contact = new GetAllContactsResp.Contacts();
                    contact.setAvatar(bean.getAvatar());
                    contact.setPhone(bean.getPhone());
                    contact.setName(bean.getName());
                    contact.setEmail(bean.getEmail());
                    contact.setFrom(bean.getFrom());
                    contactDataList.add(contact);
                }
            }
            // The LinkedHashSet keeps first-seen order and drops contacts that Contacts equality
            // treats as equal, such as one person reached through two departments.
            for (GetAllContactsResp.Contacts contact : contactDataList) {
                contactSet.add(contact);
            }
        }
        return contactSet;
    }
}
