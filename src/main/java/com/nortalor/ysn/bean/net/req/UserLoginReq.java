/*
 * Request body for login, holding the username and password strings exactly as the caller sets
 * them.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 登录：password 为 Base64
 */
public class UserLoginReq {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
