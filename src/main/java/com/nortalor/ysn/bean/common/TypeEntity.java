/*
 * Pairs a string id with a display name for several lookup kinds, such as the service types
 * ServiceListRsp resolves from comma-separated ids.
 */
package com.nortalor.ysn.bean.common;

import java.io.Serializable;

/**
 * 类型（服务类型、地区、专业等）：id 与名称
 */
public class TypeEntity implements Serializable {

    private String id;
    private String name;

    public TypeEntity() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
