package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 服务中心申请状态：-1 未申请，0 审核中，1 已通过，2 未通过
 */
public class UserServiceStatusRsp implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }
}
