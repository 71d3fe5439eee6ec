/*
 * Request body holding only the mobile number that receives the code.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 获取找回密码短信验证码
 */
public class UserPwdResetSmsReq {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
