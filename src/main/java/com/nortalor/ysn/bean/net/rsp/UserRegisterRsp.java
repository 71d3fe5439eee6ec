/*
 * Sign-up response exposing just the new user's id through a getter.
 */
package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 注册结果：用户 id
 */
public class UserRegisterRsp implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
