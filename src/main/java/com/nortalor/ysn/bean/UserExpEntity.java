/*
 * Serializable experience-points record exposed through plain getters and setters.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 经验值记录：时间、来源与分值
 */
public class UserExpEntity implements Serializable {

    private long createTime;
    private String source;
    /**
     * No sign or range check, so a negative value is stored as given.
     */
    private int exp;

    public UserExpEntity() {

    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
