/*
 * Request body binding a settlement card to a service center: bank id, card number, the company
 * holding the account and where it was opened.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 添加服务中心结算卡
 */
public class UserServiceDebitAddReq {

    private int bankId;
    private String cardNo;
    private String companyName;
    private String openAddr;

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOpenAddr(String openAddr) {
        this.openAddr = openAddr;
    }
}
