/*
 * Converts a list of raw project comment records into UserProjectCommentEntity objects.
 * getProjectCommentList walks the stored list in order and asks each nested bean to build its
 * entity, so the output mirrors the input's order and count.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserProjectCommentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProjectCommentListRsp implements Serializable {

    private List<UserProjectCommentJsonBean> list;

    /**
     * Gives back null, not an empty list, when the list is null or empty, so callers must check
     * for null before iterating. A list of four beans yields a new ArrayList of four entities in
     * the same order.
     */
    public ArrayList<UserProjectCommentEntity> getProjectCommentList(){
        ArrayList<UserProjectCommentEntity> projectCommentList  = null;
        if (list!=null&&list.size()>=1){
            projectCommentList  = new ArrayList<>();
            for (UserProjectCommentJsonBean bean:list){
                projectCommentList.add(bean.getEntity());
            }
        }
        return projectCommentList;
    }


    public List<UserProjectCommentJsonBean> getList() {
        return list;
    }

    public void setList(List<UserProjectCommentJsonBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserProjectCommentListRsp{" +
                "list=" + list +
                '}';
    }

    /**
     * One comment record, tied to a project by its numeric projectId.
     */
    public static class UserProjectCommentJsonBean {
        private long createTime;
        private String projectName;
        private String content;
        private int projectId;

        /**
         * Builds a fresh entity on every call. Two fields change name on the way: createTime goes
         * to the creatTime setter, and content goes to intro. projectId and projectName copy
         * across as they are.
         */
        public UserProjectCommentEntity getEntity(){
            UserProjectCommentEntity entity = new UserProjectCommentEntity();
            entity.setProjectId(projectId);
            entity.setProjectName(projectName);
            entity.setCreatTime(createTime);
            entity.setIntro(content);


            return entity;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        @Override
        public String toString() {
            return "UserProjectCommentJsonBean{" +
                    "createTime=" + createTime +
                    ", projectName='" + projectName + '\'' +
                    ", content='" + content + '\'' +
                    ", projectId=" + projectId +
                    '}';
        }
    }
}
