/*
 * Deserialized list of reported orders; getUserOrderList turns each raw bean, in order, into a
 * UserOrderEntity with all seven fields copied unchanged.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserOrderEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我报备的订单列表
 */
public class UserOrderListRsp implements Serializable {

    private List<UserOrderJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<UserOrderEntity> getUserOrderList() {
        // A null field and an empty list both give null, so the caller must test for null before
        // iterating.
        ArrayList<UserOrderEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (UserOrderJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class UserOrderJsonBean {
        private int id;
        private String projectName;
        /**
         * Amount as a long, in the same unit the server sent; no conversion happens here.
         */
        private long amount;
        private String customerName;
        private String customerMobile;
        private long finishTime;
        private int status;

        /**
         * Returns a new entity on each call, so the bean and the entity can change independently.
         */
        public UserOrderEntity getEntity() {
            UserOrderEntity entity = new UserOrderEntity();
            entity.setId(id);
            entity.setProjectName(projectName);
            entity.setAmount(amount);
            entity.setCustomerName(customerName);
            entity.setCustomerMobile(customerMobile);
            entity.setFinishTime(finishTime);
            entity.setStatus(status);
            return entity;
        }
    }
}
