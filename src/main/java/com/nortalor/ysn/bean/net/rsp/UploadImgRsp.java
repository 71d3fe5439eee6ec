/*
 * Response holding the address of an uploaded image, readable only through getUrl.
 */
package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 上传图片结果：图片地址
 */
public class UploadImgRsp implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
