/*
 * Serializable commission record with plain accessors; amount is a long count of cents, so 12345
 * stands for 123.45 in currency units.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 佣金记录（按月汇总或明细）：金额单位为分，status 为 0 表示未结算
 */
public class UserBrokerageMonthEntity implements Serializable {

    /**
     * createTime and updateTime are longs whose unit this class does not fix.
     */
    private long createTime;
    private long amount;
    private int status;
    private long updateTime;

    public UserBrokerageMonthEntity() {

    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
