/*
 * Request body for sign-up, carrying the mobile, the SMS code sent to that mobile, the password
 * string and an invite code, each set separately.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 注册：password 为 Base64
 */
public class UserRegisterReq {

    private String mobile;
    private String sms;
    private String password;
    private String inviteCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
