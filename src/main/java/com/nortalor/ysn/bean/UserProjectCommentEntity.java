/*
 * Serializable record of a comment on a project; projectId and creatTime can only be set, while
 * projectName and intro have both accessors.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 我对项目的评论
 */
public class UserProjectCommentEntity implements Serializable {

    private int projectId;
    private String projectName;
    /**
     * A long with no getter and no unit fixed by this class.
     */
    private long creatTime;
    private String intro;

    public UserProjectCommentEntity() {

    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
