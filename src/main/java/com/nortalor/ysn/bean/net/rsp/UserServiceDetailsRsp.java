/*
 * Reuses the inherited UserServiceJsonBean fields and exposes its getEntity conversion under a
 * details-specific name, passing the caller's entity straight through.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserServiceEntity;

import java.io.Serializable;

/**
 * 我的服务中心详情：字段与 UserServiceHomeRsp 的 serviceInfo 相同
 */
public class UserServiceDetailsRsp extends UserServiceHomeRsp.UserServiceJsonBean implements Serializable {

    /**
     * 填入传入的实体（为 null 时新建）并返回
     */
    public UserServiceEntity getUserService(UserServiceEntity serviceEntity) {
        return getEntity(serviceEntity);
    }
}
