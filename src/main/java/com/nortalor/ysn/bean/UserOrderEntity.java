/*
 * Serializable order record with plain accessors; amount is a long count of cents, so 9900 stands
 * for 99.00.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 我报备的订单：金额单位为分
 */
public class UserOrderEntity implements Serializable {

    private int id;
    private String projectName;
    private long amount;
    private String customerName;
    /**
     * customerMobile and finishTime have setters only, so they are read back only through
     * serialization.
     */
    private String customerMobile;
    private long finishTime;
    /**
     * A raw int that is 0 until set; this class gives its values no meaning.
     */
    private int status;

    public UserOrderEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
