package com.cydelix.db.dao;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.dao.Dao;
import com.cydelix.reference.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * The login data of the users (table login_data).
 */
public class DaoLoginData {
    private static final String TAG = "DaoLoginData";
    private static DaoLoginData instance;
    private Dao<BeanLoginData, Long> dao;

    private DaoLoginData() throws SQLException {
        dao = TangSdkApp.getDbManager().getDao(BeanLoginData.class);
    }

    public static synchronized DaoLoginData getInstance() {
        if (instance == null) {
            try {
                instance = new DaoLoginData();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * The login data of the user, or null when none is stored.
     */
    public BeanLoginData getLoginDataByUserId(int userId) {
        try {
            List<BeanLoginData> list = dao.queryBuilder().where().eq("userId", new SelectArg(userId)).query();
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            LogUtil.e(TAG, "getLoginDataByUserId: " + e.getMessage());
            return null;
        }
    }
}
