/*
 * Source-only marker annotation, applied here to the value member of a field annotation.
 */
package com.nortalor.ysn.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QXConfigValueTypeClass {

}
