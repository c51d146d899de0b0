// Stand-in for the MDM SDK's local database (not served by any registry): a small SQLite store of recorded locations.
package com.mobile.deivce.manage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the location history table. The SDK's own location service that fills it is not part of
 * this build, so the history is empty unless rows were stored by other means.
 */
public class DataBaseManage {
    private static final String TAG = "DataBaseManage";
    private static final String DB_NAME = "mdm_device_manage.db";
    private static final String TABLE = "location_history";

    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        Common.attach(context);
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " latitude REAL, longitude REAL, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Returns up to {@code count} most recent locations, newest first, as objects with
     * latitude, longitude and time. Empty when not initialised or nothing is stored.
     */
    public static synchronized JSONArray getHistoryLoaction(int count) {
        JSONArray result = new JSONArray();
        if (helper == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("SELECT latitude, longitude, time FROM " + TABLE
                    + " ORDER BY time DESC, _id DESC LIMIT ?", new String[]{String.valueOf(count)});
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("latitude", cursor.getDouble(0));
                item.put("longitude", cursor.getDouble(1));
                item.put("time", cursor.getLong(2));
                result.put(item);
            }
        } catch (RuntimeException | JSONException e) {
            Log.e(TAG, "read location history failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
