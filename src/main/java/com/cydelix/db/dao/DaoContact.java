package com.cydelix.db.dao;

import android.content.Context;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContact;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The merged address book (table contact).
 */
public class DaoContact {
    private static final String TAG = "DaoContact";
    private static DaoContact instance;
    private Dao<BeanContact, Long> dao;

    private DaoContact() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(BeanContact.class);
    }

    /**
     * The database is the SDK's own, so the context is not needed to reach it.
     */
    public static synchronized DaoContact getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new DaoContact();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void addContact(BeanContact contact) {
        try {
            dao.create(contact);
        } catch (SQLException e) {
            LogUtil.e(TAG, "addContact: " + e.getMessage());
        }
    }

    public void clearContact() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), BeanContact.class);
        } catch (SQLException e) {
            LogUtil.e(TAG, "clearContact: " + e.getMessage());
        }
    }
}
