/*
 * Deserialized list of reservations a service center received; getServiceReserveList maps each raw
 * bean, in order, to a ServiceReserveEntity.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.ServiceReserveEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心收到的预约列表
 */
public class UserServiceReserveListRsp implements Serializable {

    private List<ServiceReserveJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<ServiceReserveEntity> getServiceReserveList() {
        // Stays null unless the list has at least one item.
        ArrayList<ServiceReserveEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (ServiceReserveJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class ServiceReserveJsonBean {
        private int subscribeId;
        private String nickName;
        private String mobile;
        /**
         * Start and end times are longs passed through as received.
         */
        private long startTime;
        private long endTime;
        private int type;
        private int status;

        /**
         * Some field names change on the way: subscribeId becomes the entity id, nickName the user
         * nickname and mobile the user phone, while times, type and status copy unchanged.
         */
        public ServiceReserveEntity getEntity() {
            ServiceReserveEntity entity = new ServiceReserveEntity();
            entity.setId(subscribeId);
            entity.setUserNickName(nickName);
            entity.setUserPhone(mobile);
            entity.setStartTime(startTime);
            entity.setEndTime(endTime);
            entity.setType(type);
            entity.setStatus(status);
            return entity;
        }
    }
}
