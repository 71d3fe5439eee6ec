/*
 * Holds a toast message; with no setter, code here can only read it.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 路由 /toast 的提示内容
 */
public class ToastEntity implements Serializable {

    private String message;

    public ToastEntity() {

    }

    public String getMessage() {
        return message;
    }
}
