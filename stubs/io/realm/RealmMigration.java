// Stand-in for Realm 2/3 (no registry serves it as a plain jar): moves a Realm's schema from an older version to the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
