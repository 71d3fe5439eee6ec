/*
 * Deserialized brokerage list; getUserBrokerageMonthList maps each raw bean, in order, to a
 * UserBrokerageMonthEntity. UserBrokerageListRsp and UserServiceBrokerageMonthListRsp extend this
 * class and inherit the same conversion.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserBrokerageMonthEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户佣金按月汇总的列表
 */
public class UserBrokerageMonthListRsp implements Serializable {

    private List<UserBrokerageMonthJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<UserBrokerageMonthEntity> getUserBrokerageMonthList() {
        // Also null when the field was never filled, not only when the list is empty.
        ArrayList<UserBrokerageMonthEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (UserBrokerageMonthJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class UserBrokerageMonthJsonBean {
        private long createTime;
        /**
         * Amount as a long, copied unchanged; getEntity does no unit conversion.
         */
        private long amount;
        private int status;
        private long updateTime;

        public UserBrokerageMonthEntity getEntity() {
            UserBrokerageMonthEntity entity = new UserBrokerageMonthEntity();
            entity.setCreateTime(createTime);
            entity.setAmount(amount);
            entity.setStatus(status);
            entity.setUpdateTime(updateTime);
            return entity;
        }
    }
}
