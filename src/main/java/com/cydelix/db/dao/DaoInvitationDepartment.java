package com.cydelix.db.dao;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.stmt.DeleteBuilder;
import com.cydelix.reference.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the organization nodes chosen for an invitation (table invitation_department).
 */
public class DaoInvitationDepartment {
    private static final String TAG = "DaoInvitationDepartment";
    private static DaoInvitationDepartment instance;
    private Dao<GetAllContactsResp.Contacts, Long> dao;

    private DaoInvitationDepartment() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(GetAllContactsResp.Contacts.class);
    }

    public static synchronized DaoInvitationDepartment getInstance() {
        if (instance == null) {
            try {
                instance = new DaoInvitationDepartment();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * Stores the contacts of the node in place of those stored for it before.
     */
    public void saveDepartmentContacts(String nodeId, List<GetAllContactsResp.Contacts> contacts) {
        try {
            DeleteBuilder<GetAllContactsResp.Contacts, Long> delete = dao.deleteBuilder();
            delete.where().eq("node_id", new SelectArg(nodeId));
            delete.delete();
            for (GetAllContactsResp.Contacts contact : contacts) {
                contact.setNodeId(nodeId);
                dao.create(contact);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "saveDepartmentContacts: " + e.getMessage());
        }
    }

    /**
     * The contacts stored for the node, in the order they were stored.
     */
    public List<GetAllContactsResp.Contacts> getContactByDepartment(String nodeId) {
        try {
            return dao.queryBuilder().orderBy("_id", true).where().eq("node_id", new SelectArg(nodeId)).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getContactByDepartment: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
