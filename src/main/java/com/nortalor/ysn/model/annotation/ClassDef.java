/*
 * Source-only meta-annotation that attaches a list of classes to another annotation type. It is
 * discarded after compilation.
 */
package com.nortalor.ysn.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ClassDef {
	Class[] value() default {};
}
