/*
 * Serializable holder for a user's bank card, filled through setters and carried inside
 * UserInfoEntity, which stores it as Gson JSON in the login-user table.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 用户的银行卡
 */
public class DebitCardEntity implements Serializable {

    /**
     * bankId and realName have setters but no getters, so they are reachable only through
     * serialization.
     */
    private int bankId;
    private String bankName;
    private String cardNo;
    private String realName;
    private String mobile;

    public DebitCardEntity() {

    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
