package com.cydelix.db.dao;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.stmt.DeleteBuilder;
import com.cydelix.reference.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The recent phone invitations (table contact_invitation).
 */
public class DaoContactInvitation {
    private static final String TAG = "DaoContactInvitation";
    private static DaoContactInvitation instance;
    private Dao<BeanContactInvitation, Long> dao;

    private DaoContactInvitation() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(BeanContactInvitation.class);
    }

    public static synchronized DaoContactInvitation getInstance() {
        if (instance == null) {
            try {
                instance = new DaoContactInvitation();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * Records the invitation of these people now; a person already recorded with the same name and
     * phone keeps one record, with the new time.
     */
    public void saveContactRecord(List<BeanContactInvitation> records) {
        long now = System.currentTimeMillis();
        try {
            for (BeanContactInvitation record : records) {
                DeleteBuilder<BeanContactInvitation, Long> delete = dao.deleteBuilder();
                delete.where().eq("name", new SelectArg(record.getName()))
                        .and().eq("phone", new SelectArg(record.getPhone()));
                delete.delete();
                record.setInviteTime(now);
                dao.create(record);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "saveContactRecord: " + e.getMessage());
        }
    }

    /**
     * The recorded people, the latest invited first.
     */
    public List<BeanContactInvitation> getContactRecords() {
        try {
            return dao.queryBuilder().orderBy("inviteTime", false).orderBy("_id", false).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getContactRecords: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
