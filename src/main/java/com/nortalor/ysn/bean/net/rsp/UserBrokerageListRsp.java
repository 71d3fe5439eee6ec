package com.nortalor.ysn.bean.net.rsp;

/**
 * 某月的佣金明细列表，每行与按月汇总的结构相同
 */
public class UserBrokerageListRsp extends UserBrokerageMonthListRsp {
}
