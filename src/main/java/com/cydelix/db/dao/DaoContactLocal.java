package com.cydelix.db.dao;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts read from the address book (table contact_local), in the order they were
 * stored.
 */
public class DaoContactLocal {
    private static final String TAG = "DaoContactLocal";
    private static DaoContactLocal instance;
    private Dao<BeanContactLocal, Long> dao;

    private DaoContactLocal() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(BeanContactLocal.class);
    }

    public static synchronized DaoContactLocal getInstance() {
        if (instance == null) {
            try {
                instance = new DaoContactLocal();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void addContactLocal(BeanContactLocal contact) {
        try {
            dao.create(contact);
        } catch (SQLException e) {
            LogUtil.e(TAG, "addContactLocal: " + e.getMessage());
        }
    }

    public void clearContactLocal() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), BeanContactLocal.class);
        } catch (SQLException e) {
            LogUtil.e(TAG, "clearContactLocal: " + e.getMessage());
        }
    }

    public List<BeanContactLocal> getAllContact() {
        try {
            return dao.queryBuilder().orderBy("_id", true).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getAllContact: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * At most limit contacts from position offset on, e.g. (1000, 1000) gives the second thousand.
     */
    public List<BeanContactLocal> getContactsByPage(long offset, long limit) {
        try {
            return dao.queryBuilder().orderBy("_id", true).offset(offset).limit(limit).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getContactsByPage: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The address book has to be read from the phone while no contact is stored.
     */
    public boolean isNeedSyncData() {
        try {
            return dao.countOf() == 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "isNeedSyncData: " + e.getMessage());
            return true;
        }
    }
}
