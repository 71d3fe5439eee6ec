/*
 * Response describing the user's bound bank card; getUserDebitDetails copies its five fields into
 * a new DebitCardEntity on each call.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.DebitCardEntity;

import java.io.Serializable;

/**
 * 用户的银行卡
 */
public class UserDebitDetailsRsp implements Serializable {

    private int bankId;
    private String bankName;
    /**
     * Card number string passed through as received, with no masking or formatting here.
     */
    private String cardNo;
    private String realName;
    private String mobile;

    public DebitCardEntity getUserDebitDetails() {
        DebitCardEntity entity = new DebitCardEntity();
        entity.setBankId(bankId);
        entity.setBankName(bankName);
        entity.setCardNo(cardNo);
        entity.setRealName(realName);
        entity.setMobile(mobile);
        return entity;
    }
}
