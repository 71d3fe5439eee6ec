/*
 * Persists one user's profile and session as a Realm row keyed by mobile number, together with a
 * token, experience figures, level, address, sex, brokerage amount, invite data, service and
 * real-name flags, and five nested structures kept as JSON text. Every public getter and setter
 * delegates to a matching realmGet$ or realmSet$ method; on an unmanaged instance those read and
 * write the plain fields, while a Realm-managed proxy subclass can override them to reach the
 * database. The constructor gives each column a starting value, and COLUMN_MOBILE and COLUMN_TOKEN
 * give query code the names of the mobile and token fields.
 */
package com.nortalor.ysn.bean.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_nortalor_ysn_bean_db_LoginUserTableRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

@SuppressWarnings("FieldCanBeLocal")
public class LoginUserTable extends RealmObject implements Serializable,
        com_nortalor_ysn_bean_db_LoginUserTableRealmProxyInterface {

    /**
     * These hold the field names as plain strings for Realm queries, so renaming mobile or token
     * without updating the constant breaks those queries only at runtime, not at compile time.
     */
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_TOKEN = "token";
    /**
     * mobile is the primary key, so Realm keeps at most one row per mobile value; the constructor
     * sets it to "", which makes "" the key of any row stored without setMobile.
     */
    @PrimaryKey
    private String mobile;
    private String uid;
    private String nickname;
    private String face;
    /**
     * exp and nextExp are stored as given; this class does no arithmetic or range check on them.
     */
    private int exp;
    private int nextExp;
    private String level;
    private String areaCode;
    private String address;
    private int sex;
    /**
     * Each ...Json field holds nested data as raw text; this class never parses it, so callers
     * must write and read the JSON themselves and expect null when none was set.
     */
    private String specialtyJson;
    private String companyTypeJson;
    /**
     * A long with no unit or conversion applied here; it starts at 0.
     */
    private long brokerageAmount;
    private String inviteCode;
    private String inviteImgUrl;
    private String debitCardJson;
    private String token;
    /**
     * isService and isRealName are ints rather than booleans, both starting at 0; this class
     * assigns no meaning to any value.
     */
    private int isService;//是否为服务人员
    private int isRealName;//是否实名
    private String userServiceJson;//服务人员信息
    private String serviceDebitJson;//服务人员收款卡信息


    /**
     * Defaults are not uniform: uid, mobile, nickname, face, inviteCode, inviteImgUrl and token
     * start as "", while level, areaCode, address and the five JSON fields start as null and the
     * numbers as 0. A caller testing whether a field is absent must check for "" or null depending
     * on the field.
     */
    public LoginUserTable() {
        // The proxy context is injected before any setter runs, so on a managed instance the
        // defaults below go through a proxy that is ready to use.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setUid("");
        setMobile("");
        setNickname("");
        setFace("");
        setExp(0);
        setNextExp(0);
        // level, areaCode and address carry no @Required, so Realm accepts null for them, unlike a
        // @Required column.
        setLevel(null);
        setAreaCode(null);
        setAddress(null);
        setSex(0);
        setSpecialtyJson(null);
        setCompanyTypeJson(null);
        setBrokerageAmount(0);
        setInviteCode("");
        setInviteImgUrl("");
        setDebitCardJson(null);
        // token starts as "", not null, so a new row always yields a non-null token from getToken
        // until a setter stores null.
        setToken("");
        setIsService(0);
        setUserServiceJson(null);
        setServiceDebitJson(null);
        setIsRealName(0);
    }

    /**
     * Each getter delegates to its realmGet$ method, so on a managed proxy it returns the stored
     * column, not the Java field.
     */
    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getFace() {
        return realmGet$face();
    }

    public void setFace(String face) {
        realmSet$face(face);
    }

    public int getExp() {
        return realmGet$exp();
    }

    public void setExp(int exp) {
        realmSet$exp(exp);
    }

    public int getNextExp() {
        return realmGet$nextExp();
    }

    public void setNextExp(int nextExp) {
        realmSet$nextExp(nextExp);
    }

    public String getLevel() {
        return realmGet$level();
    }

    public void setLevel(String level) {
        realmSet$level(level);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public String getSpecialtyJson() {
        return realmGet$specialtyJson();
    }

    public void setSpecialtyJson(String specialtyJson) {
        realmSet$specialtyJson(specialtyJson);
    }

    public String getCompanyTypeJson() {
        return realmGet$companyTypeJson();
    }

    public void setCompanyTypeJson(String companyTypeJson) {
        realmSet$companyTypeJson(companyTypeJson);
    }

    public long getBrokerageAmount() {
        return realmGet$brokerageAmount();
    }

    public void setBrokerageAmount(long brokerageAmount) {
        realmSet$brokerageAmount(brokerageAmount);
    }

    public String getInviteCode() {
        return realmGet$inviteCode();
    }

    public void setInviteCode(String inviteCode) {
        realmSet$inviteCode(inviteCode);
    }

    public String getInviteImgUrl() {
        return realmGet$inviteImgUrl();
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        realmSet$inviteImgUrl(inviteImgUrl);
    }

    public String getDebitCardJson() {
        return realmGet$debitCardJson();
    }

    public void setDebitCardJson(String debitCardJson) {
        realmSet$debitCardJson(debitCardJson);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public String getAreaCode() {
        return realmGet$areaCode();
    }

    public void setAreaCode(String areaCode) {
        realmSet$areaCode(areaCode);
    }

    /**
     * Returns the raw int; callers compare it themselves, since no boolean view is offered here.
     */
    public int getIsService() {
        return realmGet$isService();
    }

    public void setIsService(int isService) {
        realmSet$isService(isService);
    }

    public String getUserServiceJson() {
        return realmGet$userServiceJson();
    }

    public void setUserServiceJson(String userServiceJson) {
        realmSet$userServiceJson(userServiceJson);
    }

    public String getServiceDebitJson() {
        return realmGet$serviceDebitJson();
    }

    public void setServiceDebitJson(String serviceDebitJson) {
        realmSet$serviceDebitJson(serviceDebitJson);
    }

    public int getIsRealName() {
        return realmGet$isRealName();
    }

    public void setIsRealName(int isRealName) {
        realmSet$isRealName(isRealName);
    }

    /**
     * Builds the text from realmGet$ calls, so a managed object prints its stored values; every
     * column is included, the token among them.
     */
    @Override
    public String toString() {
        return "LoginUserTable{" +
                "uid='" + realmGet$uid() + '\'' +
                ", mobile='" + realmGet$mobile() + '\'' +
                ", nickname='" + realmGet$nickname() + '\'' +
                ", face='" + realmGet$face() + '\'' +
                ", exp=" + realmGet$exp() +
                ", nextExp=" + realmGet$nextExp() +
                ", level='" + realmGet$level() + '\'' +
                ", areaCode='" + realmGet$areaCode() + '\'' +
                ", address='" + realmGet$address() + '\'' +
                ", sex=" + realmGet$sex() +
                ", specialtyJson='" + realmGet$specialtyJson() + '\'' +
                ", companyTypeJson='" + realmGet$companyTypeJson() + '\'' +
                ", brokerageAmount=" + realmGet$brokerageAmount() +
                ", inviteCode='" + realmGet$inviteCode() + '\'' +
                ", inviteImgUrl='" + realmGet$inviteImgUrl() + '\'' +
                ", debitCardJson='" + realmGet$debitCardJson() + '\'' +
                ", token='" + realmGet$token() + '\'' +
                ", isService=" + realmGet$isService() +
                ", userServiceJson='" + realmGet$userServiceJson() + '\'' +
                ", serviceDebitJson='" + realmGet$serviceDebitJson() + '\'' +
                ", isRealName=" + realmGet$isRealName() +
                '}';
    }

    /**
     * On an unmanaged instance each realmGet$ simply returns its field; a managed proxy can
     * override it to read the database.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$areaCode() {
        return areaCode;
    }

    @Override
    public long realmGet$brokerageAmount() {
        return brokerageAmount;
    }

    @Override
    public String realmGet$companyTypeJson() {
        return companyTypeJson;
    }

    @Override
    public String realmGet$debitCardJson() {
        return debitCardJson;
    }

    @Override
    public int realmGet$exp() {
        return exp;
    }

    @Override
    public String realmGet$face() {
        return face;
    }

    @Override
    public String realmGet$inviteCode() {
        return inviteCode;
    }

    @Override
    public String realmGet$inviteImgUrl() {
        return inviteImgUrl;
    }

    @Override
    public int realmGet$isRealName() {
        return isRealName;
    }

    @Override
    public int realmGet$isService() {
        return isService;
    }

    @Override
    public String realmGet$level() {
        return level;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public int realmGet$nextExp() {
        return nextExp;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public String realmGet$serviceDebitJson() {
        return serviceDebitJson;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public String realmGet$specialtyJson() {
        return specialtyJson;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$userServiceJson() {
        return userServiceJson;
    }

    /**
     * Each realmSet$ assigns only its own field, so setters do not depend on each other and the
     * constructor's order of calls does not change the result.
     */
    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$areaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void realmSet$brokerageAmount(long brokerageAmount) {
        this.brokerageAmount = brokerageAmount;
    }

    @Override
    public void realmSet$companyTypeJson(String companyTypeJson) {
        this.companyTypeJson = companyTypeJson;
    }

    @Override
    public void realmSet$debitCardJson(String debitCardJson) {
        this.debitCardJson = debitCardJson;
    }

    @Override
    public void realmSet$exp(int exp) {
        this.exp = exp;
    }

    @Override
    public void realmSet$face(String face) {
        this.face = face;
    }

    @Override
    public void realmSet$inviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public void realmSet$inviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    @Override
    public void realmSet$isRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    @Override
    public void realmSet$isService(int isService) {
        this.isService = isService;
    }

    @Override
    public void realmSet$level(String level) {
        this.level = level;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$nextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$serviceDebitJson(String serviceDebitJson) {
        this.serviceDebitJson = serviceDebitJson;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$specialtyJson(String specialtyJson) {
        this.specialtyJson = specialtyJson;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    /**
     * A Realm proxy can override this setter too; writes to a managed object must happen inside a
     * Realm write transaction.
     */
    @Override
    public void realmSet$userServiceJson(String userServiceJson) {
        this.userServiceJson = userServiceJson;
    }
}
