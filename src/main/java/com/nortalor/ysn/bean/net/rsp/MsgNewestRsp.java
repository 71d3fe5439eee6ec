/*
 * Read-only counts of new system messages, new user messages and their total; no setters exist,
 * and nothing here adds the first two together.
 */
package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 某时间之后的新消息数
 */
public class MsgNewestRsp implements Serializable {

    private int sysCount;
    private int userCount;
    private int totalCount;

    public int getSysCount() {
        return sysCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
