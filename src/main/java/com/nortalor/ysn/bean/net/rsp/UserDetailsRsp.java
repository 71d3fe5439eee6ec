/*
 * Response with the signed-in user's full profile; getUserInfoEntity copies it into a
 * UserInfoEntity, either the caller's existing one or a new one.
 */
package com.nortalor.ysn.bean.net.rsp;

import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.common.TypeEntity;

import java.io.Serializable;

/**
 * 登录用户的详细资料：id 为用户 id，isService / isRealName 为 1 表示是
 */
public class UserDetailsRsp implements Serializable {

    private String id;
    private String nickname;
    private String face;
    private int exp;
    private int nextExp;
    private String level;
    private String areaCode;
    private String address;
    private int sex;
    /**
     * Specialty and company type arrive as id-and-name pairs rather than bare ids.
     */
    private TypeEntity specialty;
    private TypeEntity companyType;
    private long brokerageAmount;
    private String inviteCode;
    private String inviteImgUrl;
    private int isService;
    private int isRealName;

    /**
     * 把服务端的资料填入传入的实体（为 null 时新建）并返回，实体原有的手机号和 token 保留
     */
    public UserInfoEntity getUserInfoEntity(UserInfoEntity userInfoEntity) {
        // A null argument gets a fresh entity, so the method never returns null.
        if (userInfoEntity == null) {
            userInfoEntity = new UserInfoEntity();
        }
        // Each field set below is overwritten even when this response lacks it, in which case the
        // value becomes null or 0, so stale values do not survive a refresh.
        userInfoEntity.setUid(id);
        userInfoEntity.setNickname(nickname);
        userInfoEntity.setFace(face);
        userInfoEntity.setExp(exp);
        userInfoEntity.setNextExp(nextExp);
        userInfoEntity.setLevel(level);
        userInfoEntity.setAreaCode(areaCode);
        userInfoEntity.setAddress(address);
        userInfoEntity.setSex(sex);
        userInfoEntity.setSpecialty(specialty);
        userInfoEntity.setCompanyType(companyType);
        userInfoEntity.setBrokerageAmount(brokerageAmount);
        userInfoEntity.setInviteCode(inviteCode);
        userInfoEntity.setInviteImgUrl(inviteImgUrl);
        // Only 1 maps to true; 0, 2 or any other value gives false.
        userInfoEntity.setService(isService == 1);
        userInfoEntity.setRealName(isRealName == 1);
        return userInfoEntity;
    }
}
