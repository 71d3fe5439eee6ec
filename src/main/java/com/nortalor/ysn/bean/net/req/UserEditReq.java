/*
 * Request body for profile edits, exposing only setters.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 修改个人资料：未设置的专业和公司类型不发送
 */
public class UserEditReq {

    private String nickname;
    private String face;
    private String adCode;
    /**
     * A boxed Integer, so it stays null until setSpecialty is called; sex, a primitive int,
     * defaults to 0 instead.
     */
    private Integer specialty;
    /**
     * Follows the same null-until-set rule as specialty.
     */
    private Integer companyType;
    private int sex;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setSpecialty(int specialty) {
        this.specialty = specialty;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
