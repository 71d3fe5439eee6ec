/*
 * Deserialized service center list for a city. getServiceList turns each ServiceJsonBean into a
 * ServiceEntity, keeping the order. On the way it passes the logo through
 * QXHostManager.getFileUrl, resolves comma-separated type ids into TypeEntity objects through
 * QXUtils, and maps the integer reservation flag to a boolean.
 */
package com.nortalor.ysn.bean.net.rsp;

import android.text.TextUtils;

import com.nortalor.ysn.bean.ServiceEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.model.QXHostManager;
import com.nortalor.ysn.utils.QXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某城市的服务中心列表
 */
public class ServiceListRsp implements Serializable {

    private List<ServiceJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<ServiceEntity> getServiceList() {
        ArrayList<ServiceEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (ServiceJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class ServiceJsonBean {
        private int id;
        private String name;
        private String logo;
        private String address;
        private String supportService;
        private int isSub;

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Builds a new ServiceEntity on each call; ServiceDetailsRsp inherits this method
         * unchanged.
         */
        public ServiceEntity getEntity() {
            ServiceEntity entity = new ServiceEntity();
            entity.setId(id);
            entity.setName(name);
            entity.setLogo(QXHostManager.getFileUrl(logo));
            entity.setAddress(address);
            // 服务类型为逗号分隔的 id，例如 "1,2"
            ArrayList<TypeEntity> supportList = new ArrayList<>();
            // TextUtils.isEmpty treats null and "" alike, and both leave an empty but non-null
            // support list.
            if (!TextUtils.isEmpty(supportService)) {
                // String.split drops trailing empty pieces, so "1,2," gives "1" and "2", but ",1"
                // gives "" and "1", and the "" piece is parsed with -1 as the second argument.
                for (String typeId : supportService.split(",")) {
                    supportList.add(QXUtils.getServiceSupportTypeById(QXUtils.formatStringToInteger(typeId, -1)));
                }
            }
            entity.setSupportService(supportList);
            // 只有 isSub 为 1 才接受预约
            entity.setCanReserve(isSub == 1);
            return entity;
        }
    }
}
