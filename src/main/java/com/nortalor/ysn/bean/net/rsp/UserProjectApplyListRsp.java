/*
 * Maps a list of raw project-application records onto UserProjectApplyEntity objects.
 * getProjectList loops over the stored beans in order and collects what each bean's getEntity
 * builds. The nested bean holds one record's fields with plain accessors.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserProjectApplyEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProjectApplyListRsp implements Serializable {

    private List<UserProjectApplyJsonBean> list;


    /**
     * Returns null instead of an empty list when there is nothing to map (the list is null or has
     * size zero), so callers must handle null. Two beans give a new ArrayList of two entities, in
     * order.
     */
    public ArrayList<UserProjectApplyEntity> getProjectList(){
        ArrayList<UserProjectApplyEntity> projectApplyList  = null;
        if (list!=null&&list.size()>=1){
            projectApplyList  = new ArrayList<>();
            for (UserProjectApplyJsonBean bean:list){
                projectApplyList.add(bean.getEntity());
            }
        }
        return projectApplyList;
    }





    public List<UserProjectApplyJsonBean> getList() {
        return list;
    }

    public void setList(List<UserProjectApplyJsonBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserProjectApplyListRsp{" +
                "list=" + list +
                '}';
    }





     /**
      * One application record, whose status is kept as the raw int and copied through unchanged.
      */
     public static class UserProjectApplyJsonBean {
         private long createTime;
         private String intro;
         private int id;
         private String name;
         private int status;

         /**
          * Builds a new entity on each call. createTime is renamed to the entity's applyTime,
          * while id, name, intro and status keep their names. A bean whose createTime was never
          * set passes the long default 0.
          */
         public UserProjectApplyEntity getEntity(){
             UserProjectApplyEntity entity = new UserProjectApplyEntity();
             entity.setId(id);
             entity.setName(name);
             entity.setIntro(intro);
             entity.setApplyTime(createTime);
             entity.setStatus(status);

            return entity;
         }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "UserProjectApplyJsonBean{" +
                    "createTime=" + createTime +
                    ", intro='" + intro + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
