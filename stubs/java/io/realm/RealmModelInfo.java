/*
 * Part of the io.realm stand-in (see io.realm.Realm for why it is one): what the store knows of a
 * model class, read by reflection from its fields (every non-static, non-transient field declared
 * below RealmObject is a column, named as the field), and the copying of rows.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RealmModelInfo {

    private static final Map<Class<?>, RealmModelInfo> INFOS = new ConcurrentHashMap<>();

    private final Class<?> modelClass;
    private final Constructor<?> constructor;
    private final Map<String, Field> columns;
    private final Field primaryKey;

    private RealmModelInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        try {
            constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class '" + modelClass.getName()
                    + "' must have a public constructor taking no arguments.", e);
        }
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        Map<String, Field> fields = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    if (key != null) {
                        throw new IllegalArgumentException("A class can only have one @PrimaryKey: " + modelClass.getName());
                    }
                    key = field;
                }
            }
        }
        this.columns = Collections.unmodifiableMap(fields);
        this.primaryKey = key;
    }

    static RealmModelInfo of(Class<?> modelClass) {
        RealmModelInfo info = INFOS.get(modelClass);
        if (info == null) {
            info = new RealmModelInfo(modelClass);
            INFOS.put(modelClass, info);
        }
        return info;
    }

    Class<?> getModelClass() {
        return modelClass;
    }

    Field getPrimaryKey() {
        return primaryKey;
    }

    /** The column of that name, or an IllegalArgumentException as a query on a missing field gets. */
    Field column(String fieldName) {
        Field field = fieldName == null ? null : columns.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName
                    + "' not found in class '" + modelClass.getSimpleName() + "'.");
        }
        return field;
    }

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Refuses an object whose @Required fields are null, as Realm does when it is written. */
    void checkRequired(Object object) {
        for (Field field : columns.values()) {
            if (field.isAnnotationPresent(Required.class) && read(field, object) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName()
                        + "' to null.");
            }
        }
    }

    /** Dates and byte arrays are mutable, so a stored row keeps its own; other column values are immutable. */
    private static Object copyValue(Object value) {
        if (value instanceof java.util.Date) {
            return new java.util.Date(((java.util.Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** A new object of the model class holding the same column values. */
    @SuppressWarnings("unchecked")
    <E> E copy(E source) {
        try {
            Object target = constructor.newInstance();
            for (Field field : columns.values()) {
                field.set(target, copyValue(field.get(source)));
            }
            return (E) target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + modelClass.getName(), e);
        }
    }
}
