/*
 * Marks a public getter with the key under which JsBridge.getInfo calls it by reflection; runtime
 * retention lets getAnnotation find it.
 */
package com.nortalor.ysn.webview;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义注解，用于JSBRIDGE中获取参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface JsBridgeGetInfo {
    @NonNull String value();
}
