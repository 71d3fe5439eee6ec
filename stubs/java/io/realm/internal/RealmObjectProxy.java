/*
 * Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (see io.realm.Realm for why the
 * store is a stand-in). Real Realm generates proxy subclasses of the model classes that implement
 * this; the in-memory store hands out plain copies of the model classes instead, so nothing here
 * implements it and the models' "instanceof RealmObjectProxy" test is always false.
 */
package io.realm.internal;

public interface RealmObjectProxy {

    /** Called by a proxy's constructor to attach it to its Realm before any setter runs. */
    void realm$injectObjectContext();
}
