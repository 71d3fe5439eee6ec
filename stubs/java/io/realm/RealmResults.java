/*
 * Part of the io.realm stand-in (see io.realm.Realm for why it is one): the result of findAll.
 * Like Realm's results it is live: each read matches the query again against the rows its Realm
 * instance sees at that moment (inside a write transaction, the transaction's rows). Elements are
 * fresh copies of the stored rows.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<RealmModel> matchingRows() {
        realm.checkIfValid();
        List<RealmModel> rows = new ArrayList<>();
        for (RealmModel row : realm.readTable(query.getModelClass())) {
            if (query.matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return query.getModelClass().cast(query.getInfo().copy(matchingRows().get(location)));
    }

    @Override
    public int size() {
        return matchingRows().size();
    }

    /** Iterates over the rows that match when iteration starts. */
    @Override
    public Iterator<E> iterator() {
        List<E> copies = new ArrayList<>();
        for (RealmModel row : matchingRows()) {
            copies.add(query.getModelClass().cast(query.getInfo().copy(row)));
        }
        return copies.iterator();
    }

    /**
     * Deletes the matching rows from the store; needs a write transaction. Returns whether any
     * row was deleted.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<RealmModel> doomed = matchingRows();
        if (doomed.isEmpty()) {
            return false;
        }
        List<RealmModel> table = realm.writableTable(query.getModelClass());
        for (RealmModel row : doomed) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
        return true;
    }
}
