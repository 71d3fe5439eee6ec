/*
 * Holds one cached list of values with its cache metadata, and converts it to and from a
 * CacheDataTable row whose data column carries the list as a JSON string. The two-argument
 * constructor reads a row back and parses the JSON by the element class passed in.
 * getDbTableEntity builds a new row from the current fields and stores that class only as its
 * canonical name. Parse failures are logged and leave the list null rather than throwing.
 */
package com.nortalor.ysn.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.bean.db.CacheDataTable;
import com.nortalor.ysn.utils.QXLogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
public class CacheDataEntity<T> implements Serializable {

    private static final String TAG = "CacheDataEntity";
    /**
     * Copied unchanged between this entity and the table row, as are tag, maxAge and expires; no
     * method here reads them to judge freshness.
     */
    private long cacheTime;

    private String tag = "";
    /**
     * Null, not empty, whenever no non-empty list was parsed or set, so callers of getDataList
     * must handle null.
     */
    private ArrayList<T> dataList = null;
    private long maxAge = 0;
    private long expires = 0;

    public CacheDataEntity()
    {

    }

    /**
     * Rebuilds the entity from a stored row; a null row leaves every field at its default, and a
     * null or empty data string leaves dataList null.
     */
    public  CacheDataEntity(Class<T> clazz, CacheDataTable dbTableEntity)
    {
        if (dbTableEntity != null) {
            cacheTime = dbTableEntity.getCacheTime();
            tag = dbTableEntity.getTag();
            maxAge = dbTableEntity.getMaxAge();
            expires = dbTableEntity.getExpires();

            if (dbTableEntity.getData() != null && dbTableEntity.getData().length() > 0) {
                ArrayList<T> parsedList = null;
                try {
                    // String and boxed primitive element types are read straight into a raw list
                    // by Gson, with no per-element conversion to clazz.
                    if (clazz == String.class
                            || clazz == Boolean.class
                            || clazz == Character.class
                            || clazz == Byte.class
                            || clazz == Short.class
                            || clazz == Integer.class
                            || clazz == Long.class
                            || clazz == Float.class
                            || clazz == Double.class) {
                        // 基本数据类型的列表直接解析
                        parsedList = new Gson().fromJson(dbTableEntity.getData(), ArrayList.class);
                    } else { // 其余类需要转换成ArrayList<JsonObject>处理
                        // The anonymous TypeToken subclass keeps the generic type so that Gson
                        // yields JsonObject elements; the JSON must therefore be an array of
                        // objects, and anything else throws into the catch below.
                        Type genericType = new TypeToken<ArrayList<JsonObject>>() {
                        }.getType();
                        ArrayList<JsonObject> elements = new Gson().fromJson(dbTableEntity.getData(),genericType);

                        if (elements != null && elements.size() > 0) {
                            parsedList = new ArrayList<>();
                            for (JsonObject element : elements) {
                                // Each object is converted separately with clazz, so the list
                                // holds T instances rather than raw JSON trees.
                                parsedList.add(new Gson().fromJson(element,clazz));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Errors are only logged, so building the entity never throws on bad stored
                    // data.
                    QXLogUtils.e(TAG, "create entity from db error, class = " + clazz + ",db = " + dbTableEntity + ", " + ex.toString());
                }

                // An empty array leaves dataList null, which matches getDbTableEntity writing no
                // data for an empty list.
                if (parsedList != null && parsedList.size() > 0) {
                    dataList = new ArrayList<>();
                    dataList.addAll(parsedList);
                }
            }
        }
    }

    /**
     * Builds a fresh row on each call; for a null or empty list the data field keeps the new row's
     * default.
     */
    public CacheDataTable getDbTableEntity(Class<T> clazz)
    {
        CacheDataTable dbTableEntity = new CacheDataTable();
        dbTableEntity.setCacheTime(cacheTime);
        dbTableEntity.setClassName(clazz.getCanonicalName());
        dbTableEntity.setTag(tag);
        dbTableEntity.setMaxAge(maxAge);
        dbTableEntity.setExpires(expires);
        if (dataList != null && dataList.size() > 0) {
            dbTableEntity.setData(new Gson().toJson(dataList));
        }

        return dbTableEntity;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "CacheDataEntity{" +
                "cacheTime=" + cacheTime +
                ", tag='" + tag + '\'' +
                ", dataList=" + dataList +
                ", maxAge=" + maxAge +
                ", expires=" + expires +
                '}';
    }
}
