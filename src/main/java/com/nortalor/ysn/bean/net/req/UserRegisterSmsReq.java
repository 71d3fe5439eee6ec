/*
 * Request body pairing the mobile with a captcha answer when a sign-up SMS is requested.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 获取注册短信验证码
 */
public class UserRegisterSmsReq {

    private String mobile;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
