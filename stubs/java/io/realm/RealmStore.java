/*
 * Part of the io.realm stand-in (see io.realm.Realm for why it is one): the rows of one
 * configuration name, kept in memory for the life of the process.
 *
 * The committed state is a map from model class to its row list. It is never changed in place: a
 * write transaction works on its own copy (see copyOfCommitted) and commit swaps the copy in, so
 * readers outside the transaction keep seeing the last committed rows. Stored rows are the store's
 * own copies of the model objects and are never handed out (Realm and RealmResults hand out fresh
 * copies), so a row object itself never changes once stored. One write transaction runs at a time:
 * beginWrite waits while another live thread holds it, as Realm's write lock does.
 *
 * Configurations are matched by name only: opening a name again with another configuration
 * object (the app builds a new one, with a new migration object, each time its managers are
 * initialised, which happens once per Application under Robolectric) reaches the same rows.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final String name;
    private long schemaVersion;
    private Map<Class<?>, List<RealmModel>> committed = new HashMap<>();
    private Thread writer;

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /**
     * Opens (creating on first use) the store of the configuration's name, applying the schema
     * version rules: a lower version than the stored one is refused; a higher one runs the
     * configuration's migration, if any, and is then recorded.
     */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            String storeName = configuration.getRealmFileName();
            RealmStore store = STORES.get(storeName);
            if (store == null) {
                store = new RealmStore(storeName, configuration.getSchemaVersion());
                STORES.put(storeName, store);
            }
            store.applySchemaVersion(configuration);
            return store;
        }
    }

    private synchronized void applySchemaVersion(RealmConfiguration configuration) {
        long version = configuration.getSchemaVersion();
        if (version < schemaVersion) {
            throw new IllegalArgumentException(String.format(
                    "Provided schema version %d is less than last set version %d.", version, schemaVersion));
        }
        if (version > schemaVersion) {
            RealmMigration migration = configuration.getMigration();
            if (migration != null) {
                migration.migrate(new DynamicRealm(), schemaVersion, version);
            }
            schemaVersion = version;
        }
    }

    /** The last committed rows; the caller must not change the lists. */
    synchronized Map<Class<?>, List<RealmModel>> committed() {
        return committed;
    }

    /** A copy of the committed state whose row lists a transaction may change. */
    synchronized Map<Class<?>, List<RealmModel>> copyOfCommitted() {
        Map<Class<?>, List<RealmModel>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : committed.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** Takes the store's write lock for the calling thread, waiting while another thread holds it. */
    synchronized void beginWrite() {
        Thread current = Thread.currentThread();
        boolean interrupted = false;
        while (writer != null && writer != current && writer.isAlive()) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        writer = current;
        if (interrupted) {
            current.interrupt();
        }
    }

    synchronized void commit(Map<Class<?>, List<RealmModel>> state) {
        committed = state;
        endWrite();
    }

    synchronized void endWrite() {
        if (writer == Thread.currentThread()) {
            writer = null;
            notifyAll();
        }
    }

    @Override
    public String toString() {
        return "RealmStore{" + name + ", schemaVersion=" + schemaVersion + "}";
    }
}
