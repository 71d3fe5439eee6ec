/*
 * Wraps the address of a single carousel image as a serializable value with one accessor pair.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 轮播图片
 */
public class ImageEntity implements Serializable {

    private String imageUrl;

    public ImageEntity() {

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
