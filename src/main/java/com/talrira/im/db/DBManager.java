package com.talrira.im.db;

import android.content.Context;

import com.talrira.im.model.DaoMaster;
import com.talrira.im.model.DaoSession;

/**
 * Holds the one greenDAO session over the local database (users and groups). The first call must
 * pass a Context (MyApplication does so at start); later calls may pass null.
 */
public class DBManager {
    private static final String DB_NAME = "im.db";

    private static volatile DBManager mInstance;

    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        MyOpenHelper helper = new MyOpenHelper(context.getApplicationContext(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
