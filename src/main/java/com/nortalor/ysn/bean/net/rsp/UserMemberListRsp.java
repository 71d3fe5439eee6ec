/*
 * Turns a list of raw member records into UserInfoEntity objects. getMemberList iterates the
 * stored list and calls each nested bean's getEntity, collecting the results in input order. The
 * nested bean carries the per-member fields with plain accessors.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserMemberListRsp implements Serializable {

    private List<UserJsonBean> list;


    /**
     * Yields null when the list is null or has no items, never an empty list, so callers need a
     * null check. Otherwise it returns a new ArrayList with one entity per bean, in the same
     * order.
     */
    public ArrayList<UserInfoEntity> getMemberList(){
        ArrayList<UserInfoEntity> userInfoEntities  = null;
        if (list!=null&&list.size()>=1){
            userInfoEntities  = new ArrayList<>();
            for (UserJsonBean bean:list){
                userInfoEntities.add(bean.getEntity());
            }
        }
        return userInfoEntities;
    }

    public List<UserJsonBean> getList() {
        return list;
    }

    public void setList(List<UserJsonBean> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        return "UserMemberListRsp{" +
                "list=" + list +
                '}';
    }





    /**
     * One member record, whose id is numeric while the entity keeps the uid as text.
     */
    public static class UserJsonBean {
        private int id;
        private String address;
        private String level;
        private String mobile;
        private String nickname;

        /**
         * Creates a new entity on each call, so later changes to that entity leave this bean's
         * fields as they were. The int id becomes text through String.valueOf, so 42 becomes "42";
         * an id that was never set stays at the int default 0 and gives "0".
         */
        public UserInfoEntity getEntity() {
            UserInfoEntity entity = new UserInfoEntity();

            entity.setUid(String.valueOf(id));
            entity.setNickname(nickname);
            entity.setMobile(mobile);
            entity.setLevel(level);
            entity.setAddress(address);

            return entity;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            return "UserJsonBean{" +
                    "id=" + id +
                    ", address='" + address + '\'' +
                    ", level='" + level + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
