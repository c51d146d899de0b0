/*
 * Eagerly created singleton that holds one configuration for the app.realm file, covering all
 * model classes with AppRealMigration's schema version and migration. init must run before
 * getDefaultInstance, because config stays null until init builds it.
 */
package com.talrira.dao;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppRealmManager {
    public static final String TAG = "RealmManager";
    private static AppRealmManager ourInstance = new AppRealmManager();

    private RealmConfiguration config;

    public static AppRealmManager getInstance() {
        return ourInstance;
    }

    private AppRealmManager() {
    }

    public void init(Context context) {
        Realm.init(context);

        config = new RealmConfiguration.Builder()
                .name("app.realm")
                .modules(new AppRealmModel())
                .schemaVersion(AppRealMigration.schemaVersion)
                .migration(new AppRealMigration())
                .build();

    }

    public Realm getDefaultInstance() {
        // Each call opens a Realm from the shared config, and the caller must close it.
        return Realm.getInstance(config);
    }
}
