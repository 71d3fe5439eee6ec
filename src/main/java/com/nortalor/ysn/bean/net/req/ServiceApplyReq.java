/*
 * Request body for a service center application, filled only through setters: name, logo, intro,
 * location, contact, staff count and image addresses.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 申请成为服务中心：图片和服务类型为逗号分隔
 */
public class ServiceApplyReq {

    private String name;
    private String logo;
    private String intro;
    private String address;
    private String adCode;
    private String tel;
    /**
     * Stays 0 when never set, since it is a primitive int rather than a nullable Integer.
     */
    private int supportNum;
    private String businessImg;
    private String permitImg;
    /**
     * Several image addresses joined by commas, e.g. "a.png,b.png"; the caller does the joining.
     */
    private String spreadImgs;
    /**
     * Service type ids joined by commas, e.g. "1,2", the same form ServiceListRsp splits back
     * apart.
     */
    private String supportService;

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public void setBusinessImg(String businessImg) {
        this.businessImg = businessImg;
    }

    public void setPermitImg(String permitImg) {
        this.permitImg = permitImg;
    }

    public void setSpreadImgs(String spreadImgs) {
        this.spreadImgs = spreadImgs;
    }

    public void setSupportService(String supportService) {
        this.supportService = supportService;
    }
}
