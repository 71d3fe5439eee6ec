/*
 * Request body with a single write-only text field for a project comment.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 评论项目
 */
public class ProjectCommentReq {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
