/*
 * Runtime field annotation that names a value class and says whether the field is cleared on
 * logout. Its values can be read through reflection.
 */
package com.nortalor.ysn.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QXConfigValueType {
	@QXConfigValueTypeClass
	Class value();

	boolean isClearOnLogout() default false;
}
