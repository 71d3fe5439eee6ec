/*
 * Serializable login-user model that converts to and from a LoginUserTable row. The table
 * constructor and getDbEntity copy plain fields one to one, serialize nested objects with a fresh
 * Gson each time, and store the two booleans as integers. An empty or null JSON column reads back
 * as null and a null object writes as an empty string, so a round trip keeps absent objects
 * absent. getNestExpDistance derives the experience still needed for the next level.
 */
package com.nortalor.ysn.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.bean.db.LoginUserTable;

import java.io.Serializable;

/**
 * 登录用户（或会员）信息，与数据库的 LoginUserTable 互相转换：
 * 类型、银行卡和服务中心以 JSON 保存，isService / isRealName 以 0/1 保存
 */
public class UserInfoEntity implements Serializable {

    private String uid;
    private String mobile;
    private String nickname;
    private String face;
    private int exp;
    private int nextExp;
    private String level;
    private String areaCode;
    private String address;
    private int sex;
    private TypeEntity specialty;
    private TypeEntity companyType;
    private long brokerageAmount;//单位分
    private String inviteCode;
    private String inviteImgUrl;
    private DebitCardEntity debitCard;
    private String token;
    /**
     * service and realName map to the table's isService and isRealName integer columns.
     */
    private boolean service;
    private boolean realName;
    private UserServiceEntity userServiceEntity;
    private ServiceDebitCardEntity serviceDebitCard;

    public UserInfoEntity() {

    }

    /**
     * Only a column value of exactly 1 reads as true; 0, 2 or a negative value all give false.
     */
    public UserInfoEntity(LoginUserTable table) {
        Gson gson = new Gson();
        uid = table.getUid();
        mobile = table.getMobile();
        nickname = table.getNickname();
        face = table.getFace();
        exp = table.getExp();
        nextExp = table.getNextExp();
        level = table.getLevel();
        areaCode = table.getAreaCode();
        address = table.getAddress();
        sex = table.getSex();
        // A non-empty column with malformed JSON makes Gson throw, and this constructor does not
        // catch it.
        specialty = fromJson(gson, table.getSpecialtyJson(), TypeEntity.class);
        companyType = fromJson(gson, table.getCompanyTypeJson(), TypeEntity.class);
        brokerageAmount = table.getBrokerageAmount();
        inviteCode = table.getInviteCode();
        inviteImgUrl = table.getInviteImgUrl();
        debitCard = fromJson(gson, table.getDebitCardJson(), DebitCardEntity.class);
        token = table.getToken();
        service = table.getIsService() == 1;
        realName = table.getIsRealName() == 1;
        userServiceEntity = fromJson(gson, table.getUserServiceJson(), UserServiceEntity.class);
        serviceDebitCard = fromJson(gson, table.getServiceDebitJson(), ServiceDebitCardEntity.class);
    }

    /**
     * Builds a new row on each call; nested objects are serialized at that moment, so later edits
     * to them do not reach the returned row.
     */
    public LoginUserTable getDbEntity() {
        Gson gson = new Gson();
        LoginUserTable table = new LoginUserTable();
        table.setUid(uid);
        table.setMobile(mobile);
        table.setNickname(nickname);
        table.setFace(face);
        table.setExp(exp);
        table.setNextExp(nextExp);
        table.setLevel(level);
        table.setAreaCode(areaCode);
        table.setAddress(address);
        table.setSex(sex);
        table.setSpecialtyJson(toJson(gson, specialty));
        table.setCompanyTypeJson(toJson(gson, companyType));
        table.setBrokerageAmount(brokerageAmount);
        table.setInviteCode(inviteCode);
        table.setInviteImgUrl(inviteImgUrl);
        table.setDebitCardJson(toJson(gson, debitCard));
        table.setToken(token);
        table.setIsService(service ? 1 : 0);
        table.setIsRealName(realName ? 1 : 0);
        table.setUserServiceJson(toJson(gson, userServiceEntity));
        table.setServiceDebitJson(toJson(gson, serviceDebitCard));
        return table;
    }

    private static <T> T fromJson(Gson gson, String json, Class<T> cls) {
        // TextUtils.isEmpty treats null and "" alike, matching toJson's "" for a null object.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, cls);
    }

    private static String toJson(Gson gson, Object value) {
        // An empty string, not null, marks an absent object in the table.
        return value == null ? "" : gson.toJson(value);
    }

    /**
     * 距下一等级还差的经验值
     */
    public int getNestExpDistance() {
        // Example: exp 120 and nextExp 200 give 80; the result goes negative if exp exceeds
        // nextExp.
        return nextExp - exp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSpecialty(TypeEntity specialty) {
        this.specialty = specialty;
    }

    public void setCompanyType(TypeEntity companyType) {
        this.companyType = companyType;
    }

    public long getBrokerageAmount() {
        return brokerageAmount;
    }

    public void setBrokerageAmount(long brokerageAmount) {
        this.brokerageAmount = brokerageAmount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    public DebitCardEntity getDebitCard() {
        return debitCard;
    }

    public void setDebitCard(DebitCardEntity debitCard) {
        this.debitCard = debitCard;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public UserServiceEntity getUserServiceEntity() {
        return userServiceEntity;
    }

    public void setUserServiceEntity(UserServiceEntity userServiceEntity) {
        this.userServiceEntity = userServiceEntity;
    }

    public ServiceDebitCardEntity getServiceDebitCard() {
        return serviceDebitCard;
    }

    public void setServiceDebitCard(ServiceDebitCardEntity serviceDebitCard) {
        this.serviceDebitCard = serviceDebitCard;
    }

    @Override
    public String toString() {
        // Prints uid, mobile, nickname, level and service only; the token and card objects are not
        // included.
        return "UserInfoEntity{uid='" + uid + "', mobile='" + mobile + "', nickname='" + nickname
                + "', level='" + level + "', service=" + service + "}";
    }
}
