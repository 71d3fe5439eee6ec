/*
 * Stand-in for Realm Java's io.realm.RealmObject (see io.realm.Realm for why the store is a
 * stand-in): the superclass of the app's stored model classes. The in-memory store keeps its own
 * copies of the rows, so a model object carries no store state of its own.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
