/*
 * Request body for binding a user's bank card: bank id, card number, mobile, real name, identity
 * card number and an area code, each set through its own setter.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 添加用户银行卡
 */
public class UserDebitAddReq {

    /**
     * Numeric bank id, 0 when not set.
     */
    private int bankId;
    private String cardNo;
    private String mobile;
    private String realName;
    private String idCard;
    private String adCode;

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
