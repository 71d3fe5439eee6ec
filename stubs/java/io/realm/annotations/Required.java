/*
 * Stand-in for Realm Java's io.realm.annotations.Required (see io.realm.Realm for why the store
 * is a stand-in). The in-memory store refuses to write a row whose @Required field is null.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
