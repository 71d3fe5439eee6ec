/*
 * Stand-in for Realm Java's io.realm.RealmModel (see io.realm.Realm for why the store is a
 * stand-in): the marker of classes the store keeps rows of.
 */
package io.realm;

public interface RealmModel {
}
