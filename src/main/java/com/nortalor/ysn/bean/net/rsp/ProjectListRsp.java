/*
 * Deserialized project list whose items are already ProjectEntity objects, so no per-item
 * conversion is needed.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.ProjectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表：列表项的字段与 ProjectEntity 相同
 */
public class ProjectListRsp implements Serializable {

    private List<ProjectEntity> list;

    /**
     * 列表为空时返回 null
     */
    public ArrayList<ProjectEntity> getProjectList() {
        ArrayList<ProjectEntity> entities = null;
        if (list != null && list.size() >= 1) {
            // Shallow copy: a new list holding the same ProjectEntity objects as the field.
            entities = new ArrayList<>(list);
        }
        return entities;
    }
}
