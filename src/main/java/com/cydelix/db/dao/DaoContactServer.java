package com.cydelix.db.dao;

import android.content.Context;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The address book contacts received from the server (table contact_server).
 */
public class DaoContactServer {
    private static final String TAG = "DaoContactServer";
    private static DaoContactServer instance;
    private Dao<BeanContactServer, Long> dao;

    private DaoContactServer() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(BeanContactServer.class);
    }

    /**
     * The database is the SDK's own, so the context is not needed to reach it.
     */
    public static synchronized DaoContactServer getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new DaoContactServer();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void addContactServer(BeanContactServer contact) {
        try {
            dao.create(contact);
        } catch (SQLException e) {
            LogUtil.e(TAG, "addContactServer: " + e.getMessage());
        }
    }

    /**
     * Empties the server contact table.
     */
    public void clearContactLocal() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), BeanContactServer.class);
        } catch (SQLException e) {
            LogUtil.e(TAG, "clearContactLocal: " + e.getMessage());
        }
    }
}
