/*
 * Request body carrying only the new integer status for a reservation.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 修改预约状态
 */
public class UserServiceReserveEditReq {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
