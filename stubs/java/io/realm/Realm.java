/*
 * Stand-in for Realm Java's io.realm.Realm. Realm keeps its data through a native library that
 * loads only on Android devices, so it cannot run on the JVM that Robolectric runs the app on.
 * This stand-in is a small working object store with the calls the app makes (QXDbManager and
 * QXCacheDataManager); it is not Realm's code.
 *
 * How it behaves:
 * - Realm.init must run before a RealmConfiguration is built. Each configuration name has one
 *   store (RealmStore), kept in memory for the life of the process; nothing is written to disk.
 * - getInstance returns the calling thread's instance for that name (whatever configuration
 *   object names it), counting the calls; close
 *   counts them down and closes the instance at zero (cancelling an open write transaction). A
 *   closed instance, or one used from another thread, throws IllegalStateException.
 * - Reads outside a write transaction see the last committed rows; a write transaction
 *   (beginTransaction / commitTransaction) works on its own copy, which commit makes visible to
 *   every thread. One transaction runs at a time per store; others wait for it.
 * - Writes (copyToRealmOrUpdate, delete, RealmResults.deleteAllFromRealm) outside a write
 *   transaction throw IllegalStateException.
 * - Objects returned by queries and by copyToRealmOrUpdate are fresh copies of the stored rows
 *   (the app's models read their values through their realmGet$ accessors, which work on a
 *   copy); the store keeps its own copy of every row written.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static volatile Context applicationContext;

    private static final ThreadLocal<Map<String, Realm>> THREAD_INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Thread thread;
    private int referenceCount;
    private boolean closed;
    /** The write transaction's rows, or null outside a transaction. */
    private Map<Class<?>, List<RealmModel>> transactionState;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        this.thread = Thread.currentThread();
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context appContext = context.getApplicationContext();
        applicationContext = appContext != null ? appContext : context;
    }

    static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        String name = configuration.getRealmFileName();
        Realm realm = instances.get(name);
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            instances.put(name, realm);
        } else {
            // Same name, same rows: the schema version rules still apply to the new configuration.
            RealmStore.open(configuration);
        }
        realm.referenceCount++;
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (transactionState != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store);
        }
        store.beginWrite();
        transactionState = store.copyOfCommitted();
    }

    public void commitTransaction() {
        checkInTransaction();
        Map<Class<?>, List<RealmModel>> state = transactionState;
        transactionState = null;
        store.commit(state);
    }

    /**
     * Writes a copy of the object, replacing the stored row whose @PrimaryKey value equals the
     * object's, or adding it when there is none. Returns a copy of the stored row.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmModelInfo info = RealmModelInfo.of(object.getClass());
        Field key = info.getPrimaryKey();
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        info.checkRequired(object);
        E row = info.copy(object);
        Object keyValue = RealmModelInfo.read(key, row);
        List<RealmModel> table = writableTable(object.getClass());
        int index = -1;
        for (int i = 0; i < table.size(); i++) {
            Object other = RealmModelInfo.read(key, table.get(i));
            if (keyValue == null ? other == null : keyValue.equals(other)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            table.set(index, row);
        } else {
            table.add(row);
        }
        return info.copy(row);
    }

    /** Deletes every row of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        writableTable(clazz).clear();
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (closed) {
            return;
        }
        referenceCount--;
        if (referenceCount > 0) {
            return;
        }
        if (transactionState != null) {
            // Closing the last reference drops the uncommitted changes.
            transactionState = null;
            store.endWrite();
        }
        closed = true;
        THREAD_INSTANCES.get().remove(configuration.getRealmFileName());
    }

    // ---- used by RealmQuery and RealmResults ----

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        checkIfValid();
        if (transactionState == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The rows of the class as this instance sees them (its transaction's, else the committed ones). */
    List<RealmModel> readTable(Class<?> clazz) {
        Map<Class<?>, List<RealmModel>> state = transactionState != null ? transactionState : store.committed();
        List<RealmModel> table = state.get(clazz);
        return table != null ? table : new ArrayList<RealmModel>();
    }

    /** The transaction's row list of the class, which may be changed. */
    List<RealmModel> writableTable(Class<?> clazz) {
        checkInTransaction();
        List<RealmModel> table = transactionState.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            transactionState.put(clazz, table);
        }
        return table;
    }
}
