/*
 * Serializable project-application record; every field is read and written through a plain getter
 * and setter with no checks.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 我提交的项目申请（介绍记录）
 */
public class UserProjectApplyEntity implements Serializable {

    private int id;
    private String name;
    private String intro;
    /**
     * A long whose unit this class does not fix.
     */
    private long applyTime;
    /**
     * A raw int that is 0 until set; this class gives its values no meaning.
     */
    private int status;

    public UserProjectApplyEntity() {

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
