/*
 * Request body for editing a service center's phone, logo, staff count, reservation switch and
 * supported service ids.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 修改服务中心资料：isSub 为 1 表示接受预约
 */
public class UserServiceEditReq {

    private String tel;
    private String logo;
    private int supportNum;
    /**
     * Defaults to 0 when setIsSub is never called.
     */
    private int isSub;
    /**
     * Comma-joined service type ids, e.g. "1,2".
     */
    private String supportService;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public void setSupportService(String supportService) {
        this.supportService = supportService;
    }
}
