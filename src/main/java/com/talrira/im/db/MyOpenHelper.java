/*
 * Upgrades the greenDAO SQLite schema step by step from the stored version, adding USER and GROUP
 * columns in version order. The cases fall through, so every step after the starting version also
 * runs. A helper checks sqlite_master for a table. When upgrading from version 1 and USER did not
 * exist yet, the table is created with the current schema, so the later USER column additions are
 * skipped.
 */
package com.talrira.im.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talrira.im.model.DaoMaster;
import com.talrira.im.model.UserDao;
import com.talrira.im.utils.LogUtils;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i("db version update from " + oldVersion + " to " + newVersion);
        // cases fall through so every later migration step is applied
        boolean userCreated = false;
        switch (oldVersion) {
            case 1:
                // This is read before createTable, because afterwards the table always exists.
                // True means createTable builds USER with every current column.
                userCreated = !tableExists(db, "USER");
                // The true argument makes greenDAO create the table only if it is absent.
                UserDao.createTable(db, true);

                if (!userCreated) {
                    db.execSQL("ALTER TABLE 'USER' ADD 'REAL_NAME' TEXT;");
                }

            case 2:
                if (!userCreated) {
                    db.execSQL("ALTER TABLE 'USER' ADD 'PASSWORD' TEXT;");
                }
            // GROUP columns are added even when USER was just created, since step 1 never touches
            // GROUP.
            case 3:
                db.execSQL("ALTER TABLE 'GROUP' ADD 'CID' TEXT;");
            case 4:
                if (!userCreated) {
                    db.execSQL("ALTER TABLE 'USER' ADD 'IMID' TEXT;");
                }
            case 5:
                db.execSQL("ALTER TABLE 'GROUP' ADD 'IS_MANAGE' INTEGER;");
            // This step runs even when USER was just created. Any SQL error is logged instead of
            // aborting the upgrade.
            case 6: {
                try {
                    db.execSQL("ALTER TABLE 'USER' ADD 'QSID' TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("MyOpenHelper", "onUpgrade:USER:" + e.getMessage(), e);
                }
            }

            // An oldVersion outside 1 to 6 matches no case and changes nothing.
            break;
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            // moveToFirst returns true only if sqlite_master holds a row with that table name.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
