/*
 * Stores one cached value as a Realm row: the data as a string, the name of the class it belongs
 * to, a tag, and maxAge and expires times, both indexed for queries, keyed by cacheTime. Every
 * public getter and setter delegates to a matching realmGet$ or realmSet$ method; on an unmanaged
 * object those read and write the plain fields, while a Realm-managed proxy subclass can override
 * them to reach the database. The COLUMN_ constants let query code name fields by string, and
 * isEffective tells whether a row carries a class name.
 */
package com.nortalor.ysn.bean.db;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_nortalor_ysn_bean_db_CacheDataTableRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CacheDataTable extends RealmObject implements Serializable,
        com_nortalor_ysn_bean_db_CacheDataTableRealmProxyInterface {

    /**
     * These must match the field names exactly, because queries use them.
     */
    public static final String COLUMN_CACHETIME = "cacheTime";
    public static final String COLUMN_CLASSNAME = "className";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_MAXAGE = "maxAge";
    public static final String COLUMN_EXPIRES = "expires";
    //缓存时间
    @PrimaryKey
    private long cacheTime;
    //缓存数据对应的类名
    @Required
    private String className;
    //缓存的数据
    private String data;
    //缓存数据相关标签
    private String tag;
    //缓存的最大时间
    @Index
    private long maxAge;
    //缓存到期时间
    @Index
    private long expires;

    /**
     * When this instance is a Realm proxy, its object context is injected first so the setters
     * below act on a usable object. Every string column then starts as "" and both times as 0.
     * cacheTime is not set and stays 0, and as the primary key it must differ between stored rows.
     */
    public CacheDataTable() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // className is @Required, so Realm rejects null for it; starting it at "" keeps a new row
        // valid even before a real class name is set.
        setClassName("");
        setData("");
        setTag("");
        setMaxAge(0);
        setExpires(0);
    }

    /**
     * Reads go through realmGet$ rather than the field, so a managed proxy that overrides it
     * returns the stored value.
     */
    public long getCacheTime() {
        return realmGet$cacheTime();
    }

    public void setCacheTime(long cacheTime) {
        realmSet$cacheTime(cacheTime);
    }

    public String getClassName() {
        return realmGet$className();
    }

    public void setClassName(String className) {
        realmSet$className(className);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public String getTag() {
        return realmGet$tag();
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    public long getMaxAge() {
        return realmGet$maxAge();
    }

    public void setMaxAge(long maxAge) {
        realmSet$maxAge(maxAge);
    }

    public long getExpires() {
        return realmGet$expires();
    }

    public void setExpires(long expires) {
        realmSet$expires(expires);
    }

    /**
     * True only when className is neither null nor "". A freshly constructed row has className "",
     * so it counts as not effective until setClassName gives it a real value.
     */
    public boolean isEffective() {
        return !TextUtils.isEmpty(realmGet$className());
    }

    @Override
    public String toString() {
        return "CacheDataTable{" +
                ", cacheTime=" + realmGet$cacheTime() +
                ", className='" + realmGet$className() + '\'' +
                ", data='" + realmGet$data() + '\'' +
                ", tag='" + realmGet$tag() + '\'' +
                ", maxAge=" + realmGet$maxAge() +
                ", expires=" + realmGet$expires() +
                '}';
    }

    /**
     * On an unmanaged object these realmGet$ methods return the plain fields; a managed proxy
     * subclass can override them.
     */
    @Override
    public long realmGet$cacheTime() {
        return cacheTime;
    }

    @Override
    public String realmGet$className() {
        return className;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public long realmGet$expires() {
        return expires;
    }

    @Override
    public long realmGet$maxAge() {
        return maxAge;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    /**
     * The realmSet$ methods only assign the field here; on a managed proxy the override writes to
     * the database and must run inside a Realm write transaction.
     */
    @Override
    public void realmSet$cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public void realmSet$className(String className) {
        this.className = className;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$expires(long expires) {
        this.expires = expires;
    }

    @Override
    public void realmSet$maxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }
}
