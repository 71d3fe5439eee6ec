/*
 * Runtime method annotation that carries a route string, so the route can be read through
 * reflection.
 */
package com.nortalor.ysn.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QXURLRoute {
	String value();
}
