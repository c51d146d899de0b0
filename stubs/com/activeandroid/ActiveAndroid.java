// Stand-in for ActiveAndroid (not served by any registry): opens the configured SQLite database and runs transactions on it.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;
    private static String openName;
    /** Tables already created (or completed) in the open database. */
    private static final Set<String> readyTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /** Opens the configured database. Calling it again for the same name keeps the open one. */
    public static synchronized void initialize(Configuration configuration) {
        if (helper != null && configuration.getDatabaseName().equals(openName)) {
            return;
        }
        dispose();
        helper = new OpenHelper(configuration.getContext(), configuration.getDatabaseName());
        openName = configuration.getDatabaseName();
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        openName = null;
        readyTables.clear();
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Configuration) has not been called");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * Returns the database with the table of the given model class created. No lock is held while
     * the table is made, since another thread's transaction may hold the connection meanwhile.
     */
    static SQLiteDatabase getDatabaseFor(TableInfo table) {
        SQLiteDatabase db = getDatabase();
        boolean ready;
        synchronized (ActiveAndroid.class) {
            ready = readyTables.contains(table.getTableName());
        }
        if (!ready) {
            table.createOrComplete(db);
            synchronized (ActiveAndroid.class) {
                readyTables.add(table.getTableName());
            }
        }
        return db;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created from the model classes when first used.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Missing columns are added when a table is first used.
        }
    }
}
