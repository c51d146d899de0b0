package com.cydelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.db.bean.BeanContact;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.cydelix.reference.j256.ormlite.support.ConnectionSource;
import com.cydelix.reference.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The SDK database (contacts for invitations, invitation records, login data).
 */
public class DbManager extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DbManager";
    private static final String DB_NAME = "tang_sdk.db";
    private static final int DB_VERSION = 1;

    private static final Class<?>[] TABLES = {
            BeanContactLocal.class,
            BeanContactServer.class,
            BeanContact.class,
            BeanContactInvitation.class,
            BeanLoginData.class,
            GetAllContactsResp.Contacts.class
    };

    public DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "create tables failed: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only cache data that is read again from the phone or the server, so an upgrade
     * starts them afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, "drop tables failed: " + e.getMessage());
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
