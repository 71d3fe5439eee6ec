package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.ProjectEntity;

/**
 * 项目详情：字段与 ProjectEntity 相同
 */
public class ProjectDetailsRsp extends ProjectEntity {
}
