package com.nortalor.ysn.bean.net.rsp;

/**
 * 服务中心佣金按月汇总的列表，结构与用户的相同
 */
public class UserServiceBrokerageMonthListRsp extends UserBrokerageMonthListRsp {
}
