/*
 * Upgrades the stored schema one version at a time. Each if-block handles one old version and then
 * increments oldVersion, so the next block runs in the same call. A store at version 0 gets the
 * filePath field on MassSendModel and then the DownloadHistory table; a store at version 1 gets
 * only the table.
 */
package com.talrira.dao;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class AppRealMigration implements RealmMigration {
    /**
     * AppRealmManager passes this to the configuration, so it must equal the version the last step
     * reaches.
     */
    public static long schemaVersion = 2;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            RealmObjectSchema massSendModelSchema = schema.get("MassSendModel");
            // The hasField guard skips the add when the column already exists.
            if (!massSendModelSchema.hasField("filePath")) {
                massSendModelSchema.addField("filePath", String.class);
            }
            oldVersion++;
        }
        // 新增DownloadHistory表
        if (oldVersion == 1) {
            schema.create("DownloadHistory")
                    .addField("url", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("path", String.class)
                    .addField("downloaded", Boolean.TYPE);
            oldVersion++;
        }
    }
}
