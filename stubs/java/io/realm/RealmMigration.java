/*
 * Stand-in for Realm Java's io.realm.RealmMigration (see io.realm.Realm for why the store is a
 * stand-in). The in-memory store calls it when a configuration opens a store kept under the same
 * name at a lower schema version.
 */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
