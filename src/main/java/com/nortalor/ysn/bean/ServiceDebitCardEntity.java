/*
 * Serializable settlement card for a service centre, carried inside UserInfoEntity, which stores
 * it as Gson JSON in the login-user table.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 服务中心的结算卡
 */
public class ServiceDebitCardEntity implements Serializable {

    /**
     * bankId and openAddr have setters but no getters, so they travel only through serialization.
     */
    private int bankId;
    private String bankName;
    private String cardNo;
    private String companyName;
    private String openAddr;

    public ServiceDebitCardEntity() {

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOpenAddr(String openAddr) {
        this.openAddr = openAddr;
    }
}
