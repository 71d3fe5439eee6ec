/*
 * Stand-in for Realm Java's io.realm.annotations.Index (see io.realm.Realm for why the store is a
 * stand-in). A search index only speeds up queries; the in-memory store scans its rows, so this
 * marker changes nothing.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
