package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserBrokerageMonthEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某月的佣金明细列表
 */
public class UserBrokerageListRsp implements Serializable {

    private List<UserBrokerageJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<UserBrokerageMonthEntity> getUserBrokerageList() {
        ArrayList<UserBrokerageMonthEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (UserBrokerageJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class UserBrokerageJsonBean {
        private long createTime;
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
