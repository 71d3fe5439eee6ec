/*
 * Carries one advertisement as three strings (the slot it belongs to, its image and its jump
 * target), built by AdsListRsp.AdsJsonBean.getEntity and passed around as a serializable value.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 广告：广告位、图片与跳转链接
 */
public class AdsEntity implements Serializable {

    private String slotCode;
    private String img;
    private String jumpurl;

    public AdsEntity() {

    }

    public String getSlotCode() {
        return slotCode;
    }

    public void setSlotCode(String slotCode) {
        this.slotCode = slotCode;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
