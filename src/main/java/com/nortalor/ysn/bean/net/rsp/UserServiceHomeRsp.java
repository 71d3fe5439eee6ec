/*
 * Carries a flag for whether the user is a service provider, plus the service's own record when
 * one is present. hasService reads the flag. getUserService turns the nested record into a
 * UserServiceEntity, either by filling an entity the caller passes in or by creating one. The flag
 * and the nested record are separate fields and nothing here ties them together, so a response can
 * carry one without the other.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserServiceEntity;
import com.nortalor.ysn.model.QXHostManager;

import java.io.Serializable;

public class UserServiceHomeRsp implements Serializable {

    private UserServiceJsonBean serviceInfo;
    private int isService;//是否是服务者---1：是

    /**
     * True only when isService is exactly 1; 0, the int default, or any other value gives false.
     */
    public boolean hasService() {
        return 1 == isService;
    }

    /**
     * Returns null when serviceInfo is absent, and in that case the passed entity is left
     * untouched. Otherwise it returns the same object it was given, now filled in, or a new one
     * when null was passed.
     */
    public UserServiceEntity getUserService(UserServiceEntity serviceEntity) {
        UserServiceEntity userServiceEntity = null;
        if (serviceInfo != null) {
            userServiceEntity = serviceInfo.getEntity(serviceEntity);
        }

        return userServiceEntity;
    }


    public UserServiceJsonBean getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(UserServiceJsonBean serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getIsService() {
        return isService;
    }

    public void setIsService(int isService) {
        this.isService = isService;
    }

    @Override
    public String toString() {
        return "UserServiceHomeRsp{" +
                "serviceInfo=" + serviceInfo +
                ", isService=" + isService +
                '}';
    }


    /**
     * One service record as received. isAuth is an int flag, and logo is a raw value that
     * getEntity passes through QXHostManager.getFileUrl before storing it.
     */
    public static class UserServiceJsonBean implements Serializable {
        private String tel;
        private int totalReserve;
        private String logo;
        private long totalAmount;
        private int isAuth;
        private int id;
        private String serviceName;
        private int status;

        /**
         * Writes into the caller's entity instead of copying it, so each field set here overwrites
         * the caller's value; passing null makes it create a new entity. isAuth becomes a boolean
         * by comparison with 1, so 1 gives true and 0 or 2 give false.
         */
        public UserServiceEntity getEntity(UserServiceEntity serviceEntity) {
            if (serviceEntity == null) {
                serviceEntity = new UserServiceEntity();
            }

            serviceEntity.setId(id);
            serviceEntity.setName(serviceName);
            serviceEntity.setTel(tel);
            serviceEntity.setLogo(QXHostManager.getFileUrl(logo));
            serviceEntity.setTotalAmount(totalAmount);
            serviceEntity.setTotalReserve(totalReserve);
            serviceEntity.setAuth(isAuth == 1);
            serviceEntity.setStatus(status);


            return serviceEntity;
        }

        public int getTotalReserve() {
            return totalReserve;
        }

        public void setTotalReserve(int totalReserve) {
            this.totalReserve = totalReserve;
        }

        public long getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(long totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "UserServiceJsonBean{" +
                    "totalReserve=" + totalReserve +
                    ", totalAmount=" + totalAmount +
                    ", isAuth=" + isAuth +
                    ", logo='" + logo + '\'' +
                    ", tel='" + tel + '\'' +
                    ", id=" + id +
                    ", serviceName='" + serviceName + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
