/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm's native library loads only on
 * Android devices, so the app runs here on the small in-memory store in io.realm). Kept at run
 * time so the store can find the key field by reflection; copyToRealmOrUpdate replaces the row
 * whose key equals the object's.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
