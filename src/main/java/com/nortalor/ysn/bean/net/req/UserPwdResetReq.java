/*
 * Request body for a password reset: the mobile, the SMS code sent to it and the new password
 * string.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 重置密码：password 为 Base64
 */
public class UserPwdResetReq {

    private String mobile;
    private String verCode;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
