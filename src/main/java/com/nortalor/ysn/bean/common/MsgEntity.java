/*
 * Holds one message, either a list item or a push, as a serializable value;
 * MsgListRsp.MsgJsonBean.getEntity copies each field into it one to one.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 消息（列表项或推送）
 */
public class MsgEntity implements Serializable {

    /**
     * Numeric message id, 0 when never set.
     */
    private int id;
    private String title;
    private String content;
    private String url;
    /**
     * Message moment as a long, passed through unchanged from the response.
     */
    private long msgTime;

    public MsgEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
