/*
 * Stand-in for the interface Realm's annotation processor generates for the app's model class
 * com.nortalor.ysn.bean.db.LoginUserTable (the processor is not part of this build; see
 * io.realm.Realm for why the store is a stand-in). One realmGet$/realmSet$ pair per stored field;
 * the model implements them on its own fields.
 */
package io.realm;

public interface com_nortalor_ysn_bean_db_LoginUserTableRealmProxyInterface {

    String realmGet$mobile();

    void realmSet$mobile(String value);

    String realmGet$uid();

    void realmSet$uid(String value);

    String realmGet$nickname();

    void realmSet$nickname(String value);

    String realmGet$face();

    void realmSet$face(String value);

    int realmGet$exp();

    void realmSet$exp(int value);

    int realmGet$nextExp();

    void realmSet$nextExp(int value);

    String realmGet$level();

    void realmSet$level(String value);

    String realmGet$areaCode();

    void realmSet$areaCode(String value);

    String realmGet$address();

    void realmSet$address(String value);

    int realmGet$sex();

    void realmSet$sex(int value);

    String realmGet$specialtyJson();

    void realmSet$specialtyJson(String value);

    String realmGet$companyTypeJson();

    void realmSet$companyTypeJson(String value);

    long realmGet$brokerageAmount();

    void realmSet$brokerageAmount(long value);

    String realmGet$inviteCode();

    void realmSet$inviteCode(String value);

    String realmGet$inviteImgUrl();

    void realmSet$inviteImgUrl(String value);

    String realmGet$debitCardJson();

    void realmSet$debitCardJson(String value);

    String realmGet$token();

    void realmSet$token(String value);

    int realmGet$isService();

    void realmSet$isService(int value);

    int realmGet$isRealName();

    void realmSet$isRealName(int value);

    String realmGet$userServiceJson();

    void realmSet$userServiceJson(String value);

    String realmGet$serviceDebitJson();

    void realmSet$serviceDebitJson(String value);
}
