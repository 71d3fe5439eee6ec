/*
 * Converts a list of raw experience records into UserExpEntity objects. The outer class holds the
 * list, and getUserExpList walks it in order, asking each nested bean for its entity, so the
 * output keeps the input's order and length.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserExpEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserExpListRsp implements Serializable {

    private List<UserExpJsonBean> list;



    /**
     * Returns null, not an empty list, when the list is null or has no items, so callers must
     * null-check. For three beans it returns a new ArrayList of three entities in the same order.
     */
    public ArrayList<UserExpEntity> getUserExpList(){
        ArrayList<UserExpEntity> userExpEntities  = null;
        if (list!=null&&list.size()>=1){
            userExpEntities  = new ArrayList<>();
            for (UserExpJsonBean bean:list){
                userExpEntities.add(bean.getEntity());
            }
        }
        return userExpEntities;
    }

    public List<UserExpJsonBean> getList() {
        return list;
    }

    public void setList(List<UserExpJsonBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserExpListRsp{" +
                "list=" + list +
                '}';
    }





    public static class UserExpJsonBean {
        private long createTime;
        private String type;
        private int exp;

        /**
         * Builds a fresh entity on each call, and the raw type field is stored as the entity's
         * source.
         */
        public UserExpEntity getEntity(){
            UserExpEntity entity = new UserExpEntity();
            entity.setCreateTime(createTime);
            entity.setSource(type);
            entity.setExp(exp);

            return entity;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        @Override
        public String toString() {
            return "UserExpJsonBean{" +
                    "createTime=" + createTime +
                    ", type='" + type + '\'' +
                    ", exp=" + exp +
                    '}';
        }
    }
}
