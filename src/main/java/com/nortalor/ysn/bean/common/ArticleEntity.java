/*
 * Represents one article for display, filled by ArticleListRsp.ArticleJsonBean.getEntity, which
 * turns the server's integer pin flag into the boolean top field.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 文章
 */
public class ArticleEntity implements Serializable {

    private String title;
    private String content;
    private String url;
    private String img;
    /**
     * Publish moment as a long, copied verbatim from the response with no unit conversion.
     */
    private long publishTime;
    /**
     * True only for pinned articles; it defaults to false when never set.
     */
    private boolean top;

    public ArticleEntity() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
