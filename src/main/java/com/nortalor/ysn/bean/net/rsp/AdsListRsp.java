/*
 * Deserialized advertising list; getAdsList turns each raw AdsJsonBean into an AdsEntity, keeping
 * the order.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.common.AdsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表
 */
public class AdsListRsp implements Serializable {

    private List<AdsJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<AdsEntity> getAdsList() {
        // Starts as null, so a missing list and an empty one both yield null; callers must check
        // before iterating.
        ArrayList<AdsEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (AdsJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class AdsJsonBean {
        private String slotCode;
        private String img;
        private String jumpurl;

        /**
         * Builds a fresh AdsEntity on every call, copying the three strings as received.
         */
        public AdsEntity getEntity() {
            AdsEntity entity = new AdsEntity();
            entity.setSlotCode(slotCode);
            entity.setImg(img);
            entity.setJumpurl(jumpurl);
            return entity;
        }
    }
}
