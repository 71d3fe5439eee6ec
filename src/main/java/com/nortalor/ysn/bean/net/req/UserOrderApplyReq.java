/*
 * Request body for reporting an order on a project: amount, customer name and mobile, and finish
 * time.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 报备订单：金额单位为分
 */
public class UserOrderApplyReq {

    private int projectId;
    /**
     * Whole cents as a long, e.g. 1999 for 19.99; convert any decimal amount before calling
     * setAmount.
     */
    private long amount;
    private String customerName;
    private String customerMobile;
    private long finishTime;

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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
}
