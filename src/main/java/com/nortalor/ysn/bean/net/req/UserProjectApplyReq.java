/*
 * Request body naming a proposed project and its introduction, both plain strings set through
 * setters.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 提交项目申请
 */
public class UserProjectApplyReq {

    private String name;
    private String intro;

    public void setName(String name) {
        this.name = name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
