/*
 * Maps a list of raw reservation summaries into UserReserveEntity objects. getUserReserveList
 * iterates the stored beans in order and collects each one's getEntity result. The nested bean
 * carries only the summary fields: times, id, service name and status.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserReserveEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserReserveListRsp implements Serializable {

    private List<UserReserveJsonBean> list;

    /**
     * Returns null when the list is null or empty, rather than an empty list, so callers must
     * null-check. Otherwise it returns a new ArrayList of equal size; three beans give three
     * entities in the same order.
     */
    public ArrayList<UserReserveEntity> getUserReserveList(){
        ArrayList<UserReserveEntity> userReserveList  = null;
        if (list!=null&&list.size()>=1){
            userReserveList  = new ArrayList<>();
            for (UserReserveJsonBean bean:list){
                userReserveList.add(bean.getEntity());
            }
        }
        return userReserveList;
    }



    public List<UserReserveJsonBean> getList() {
        return list;
    }

    public void setList(List<UserReserveJsonBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserReserveListRsp{" +
                "list=" + list +
                '}';
    }






    /**
     * One reservation summary. The detail fields seen in UserReserveDetailsRsp, such as the star
     * ratings and required services, are not present here.
     */
    public static class UserReserveJsonBean{
        private long startTime;
        private int id;
        private long endTime;
        private String serviceName;
        private int status;

        /**
         * Builds a new entity on each call with only five fields set, so every other entity field
         * keeps its default. startTime and endTime are copied as longs and are 0 if never set.
         */
        public UserReserveEntity  getEntity(){
            UserReserveEntity reserveEntity = new UserReserveEntity();
            reserveEntity.setStartTime(startTime);
            reserveEntity.setId(id);
            reserveEntity.setEndTime(endTime);
            reserveEntity.setServiceName(serviceName);
            reserveEntity.setStatus(status);

            return reserveEntity;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "UserReserveJsonBean{" +
                    "startTime=" + startTime +
                    ", id=" + id +
                    ", endTime=" + endTime +
                    ", serviceName='" + serviceName + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
