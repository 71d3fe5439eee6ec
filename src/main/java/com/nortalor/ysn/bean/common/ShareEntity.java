/*
 * Collects what one share action needs (a kind string, title, description, target address and
 * image) into a serializable value that callers fill through setters.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 分享内容，type 为 QXShareManager 的 TYPE_SHARE_*
 */
public class ShareEntity implements Serializable {

    /**
     * Held as a plain String; nothing here checks it, so it keeps whatever the caller set.
     */
    private String type;
    private String title;
    private String desc;
    private String url;
    private String img;

    public ShareEntity() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
