package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 服务中心详情：字段与服务中心列表项相同，getEntity() 得到 ServiceEntity
 */
public class ServiceDetailsRsp extends ServiceListRsp.ServiceJsonBean implements Serializable {
}
