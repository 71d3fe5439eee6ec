/*
 * Stand-in for Realm Java's io.realm.DynamicRealm (see io.realm.Realm for why the store is a
 * stand-in). The app only receives it in RealmMigration.migrate and does not use it; the store's
 * classes are fixed for the life of the process, so there is no schema to change through it.
 */
package io.realm;

public final class DynamicRealm {

    DynamicRealm() {
    }
}
