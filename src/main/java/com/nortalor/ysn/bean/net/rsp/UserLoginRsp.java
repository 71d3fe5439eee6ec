/*
 * Login response exposing the user id and session token through read-only getters.
 */
package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 登录结果：用户 id 与 token
 */
public class UserLoginRsp implements Serializable {

    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
