package com.nortalor.ysn.bean.net.rsp;

import java.io.Serializable;

/**
 * 会员详情：字段与会员列表项相同，getEntity() 得到 UserInfoEntity
 */
public class UserMemberDetailsRsp extends UserMemberListRsp.UserJsonBean implements Serializable {
}
