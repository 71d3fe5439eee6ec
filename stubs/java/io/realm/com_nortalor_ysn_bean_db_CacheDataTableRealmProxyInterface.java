/*
 * Stand-in for the interface Realm's annotation processor generates for the app's model class
 * com.nortalor.ysn.bean.db.CacheDataTable (the processor is not part of this build; see
 * io.realm.Realm for why the store is a stand-in). One realmGet$/realmSet$ pair per stored field;
 * the model implements them on its own fields.
 */
package io.realm;

public interface com_nortalor_ysn_bean_db_CacheDataTableRealmProxyInterface {

    long realmGet$cacheTime();

    void realmSet$cacheTime(long value);

    String realmGet$className();

    void realmSet$className(String value);

    String realmGet$data();

    void realmSet$data(String value);

    String realmGet$tag();

    void realmSet$tag(String value);

    long realmGet$maxAge();

    void realmSet$maxAge(long value);

    long realmGet$expires();

    void realmSet$expires(long value);
}
