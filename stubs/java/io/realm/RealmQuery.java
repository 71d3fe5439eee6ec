/*
 * Part of the io.realm stand-in (see io.realm.Realm for why it is one): a query over one model
 * class, with the conditions the app uses, all joined with AND. Field names are the model's field
 * names; a missing field or a field of the wrong type throws IllegalArgumentException, as Realm's
 * query builder does.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmModelInfo info;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Non-null class required.");
        }
        this.realm = realm;
        this.clazz = clazz;
        this.info = RealmModelInfo.of(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        realm.checkIfValid();
        final Field field = columnOfType(fieldName, String.class);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object stored = RealmModelInfo.read(field, row);
                return value == null ? stored == null : value.equals(stored);
            }
        });
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, final long value) {
        realm.checkIfValid();
        final Field field = integerColumn(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Number stored = (Number) RealmModelInfo.read(field, row);
                return stored != null && stored.longValue() < value;
            }
        });
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        realm.checkIfValid();
        final Field field = integerColumn(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Number stored = (Number) RealmModelInfo.read(field, row);
                return stored != null && stored.longValue() > value;
            }
        });
        return this;
    }

    /** Rows whose String field holds at least one character (not null, not ""). */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        realm.checkIfValid();
        final Field field = columnOfType(fieldName, String.class);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                String stored = (String) RealmModelInfo.read(field, row);
                return stored != null && !stored.isEmpty();
            }
        });
        return this;
    }

    /** Every matching row, as live results: they are matched again whenever they are read. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, this);
    }

    /** A copy of the first matching row in insertion order, or null. */
    public E findFirst() {
        realm.checkIfValid();
        for (RealmModel row : realm.readTable(clazz)) {
            if (matches(row)) {
                return clazz.cast(info.copy(row));
            }
        }
        return null;
    }

    // ---- used by RealmResults ----

    Class<E> getModelClass() {
        return clazz;
    }

    RealmModelInfo getInfo() {
        return info;
    }

    boolean matches(Object row) {
        for (Condition condition : conditions) {
            if (!condition.matches(row)) {
                return false;
            }
        }
        return true;
    }

    private Field columnOfType(String fieldName, Class<?> type) {
        Field field = info.column(fieldName);
        if (field.getType() != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + type.getSimpleName() + ", expected " + field.getType().getSimpleName() + ".");
        }
        return field;
    }

    private Field integerColumn(String fieldName) {
        Field field = info.column(fieldName);
        Class<?> type = field.getType();
        if (type != long.class && type != Long.class && type != int.class && type != Integer.class
                && type != short.class && type != Short.class && type != byte.class && type != Byte.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was long, expected "
                    + type.getSimpleName() + ".");
        }
        return field;
    }
}
