/*
 * Response describing a service center's settlement card; getServiceDebitDetails copies bank id,
 * bank name, card number, company name and opening address into a new ServiceDebitCardEntity on
 * each call.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.ServiceDebitCardEntity;

import java.io.Serializable;

/**
 * 服务中心的结算卡
 */
public class UserServiceDebitDetailsRsp implements Serializable {

    private int bankId;
    private String bankName;
    private String cardNo;
    /**
     * The account holder is a company name here, unlike the real name on a user's card.
     */
    private String companyName;
    private String openAddr;

    public ServiceDebitCardEntity getServiceDebitDetails() {
        ServiceDebitCardEntity entity = new ServiceDebitCardEntity();
        entity.setBankId(bankId);
        entity.setBankName(bankName);
        entity.setCardNo(cardNo);
        entity.setCompanyName(companyName);
        entity.setOpenAddr(openAddr);
        return entity;
    }
}
