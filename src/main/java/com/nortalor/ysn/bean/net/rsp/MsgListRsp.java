/*
 * Deserialized message list; getMsgList maps each raw MsgJsonBean, in order, to a MsgEntity and
 * copies all five fields unchanged.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.common.MsgEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MsgListRsp implements Serializable {

    private List<MsgJsonBean> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<MsgEntity> getMsgList() {
        // Null covers both a missing and an empty list, so callers must null-check; otherwise
        // there is one new entity per bean.
        ArrayList<MsgEntity> entities = null;
        if (list != null && list.size() >= 1) {
            entities = new ArrayList<>();
            for (MsgJsonBean bean : list) {
                entities.add(bean.getEntity());
            }
        }
        return entities;
    }

    public static class MsgJsonBean {
        private int id;
        private String title;
        private String content;
        private String url;
        private long msgTime;

        /**
         * Creates a new MsgEntity on every call, so later edits to it do not touch this bean.
         */
        public MsgEntity getEntity() {
            MsgEntity entity = new MsgEntity();
            entity.setId(id);
            entity.setTitle(title);
            entity.setContent(content);
            entity.setUrl(url);
            entity.setMsgTime(msgTime);
            return entity;
        }
    }
}
