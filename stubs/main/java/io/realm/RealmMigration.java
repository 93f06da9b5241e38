/*
 * Stand-in for Realm's RealmMigration (the real Realm's native library only loads on Android
 * devices): run by Realm.getInstance when a store's schema version is older than the
 * configuration's.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
