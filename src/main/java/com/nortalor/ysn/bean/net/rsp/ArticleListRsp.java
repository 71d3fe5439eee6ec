/*
 * Deserialized article list; getArticleList maps each raw ArticleJsonBean, in order, to an
 * ArticleEntity and converts the integer pin flag to a boolean.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.common.ArticleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表
 */
public class ArticleListRsp implements Serializable {

    private List<ArticleJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<ArticleEntity> getArticleList() {
        // Null covers both a missing list and an empty one; a non-empty list gives a new ArrayList
        // of the same size.
        ArrayList<ArticleEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (ArticleJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class ArticleJsonBean {
        private String title;
        private String content;
        private String url;
        private String img;
        private long publishTime;
        /**
         * Integer flag as sent by the server; e.g. 1 maps to top true, while 0 or 2 map to false.
         */
        private int isTop;

        public ArticleEntity getEntity() {
            ArticleEntity entity = new ArticleEntity();
            entity.setTitle(title);
            entity.setContent(content);
            entity.setUrl(url);
            entity.setImg(img);
            entity.setPublishTime(publishTime);
            // 只有 isTop 为 1 才是置顶
            entity.setTop(isTop == 1);
            return entity;
        }
    }
}
