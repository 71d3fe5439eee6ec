/*
 * Wraps one private SharedPreferences file behind typed save/get methods and a lazily created
 * shared instance. Every key is a public String constant tagged with QXConfigValueType, which
 * records its expected value class and whether it is cleared on logout. On each read or write,
 * checkValueType looks the key up in a map built once by reflection over these constants and logs
 * a mismatch, but the operation still goes ahead. onLogout reuses the same reflection to remove
 * the keys flagged for clearing. Each accessor fetches the file through the application instance
 * and writes with a synchronous commit.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.model.annotation.QXConfigValueType;
import com.nortalor.ysn.utils.QXLogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局的SP文件存放管理类
 */
public class QXSPManager {
    private static final String TAG = "QXSPManager";

    /** quxian_config 配置文件名字 */
    private static final String SP_NAME = "quxian_config";

    private static QXSPManager instance;

    /**
     * Static cache from key string to its tagged value class, built on first need by
     * getAllFiledValueAndType and shared by all instances.
     */
    private static Map<String,Class> mMapConfigKeyType;

    /** 最后一次登录用的手机号 */
    @QXConfigValueType(String.class)
    public static final String KEY_LASTLOGIN_PHONE = "lastPhone";

    /** 主页广告弹窗，是否已显示 */
    @QXConfigValueType(Boolean.class)
    public final static String KEY_HOEM_ADS_HAS_SHOW = "hasHomeAdsShow";

    /** 服务器地址 */
    @QXConfigValueType(String.class)
    public static final String KEY_HOST = "host";

    /** 推广链接 */
    @QXConfigValueType(String.class)
    public static final String KEY_POPULARIZE_URL = "popularizeUrl";

    /** 个推的clientId，由QXPushManager读写 */
    @QXConfigValueType(String.class)
    public final static String KEY_GT_CLIENTID = "gtClientId";

    /** 权限申请结果，是否ok */
    @QXConfigValueType(Boolean.class)
    public final static String KEY_CHECK_PERMISSIONS = "checkPermissionsOk";

    /** QQ客服链接，退出登录时清除 */
    @QXConfigValueType(isClearOnLogout = true,value = String.class)
    public final static String KEY_QQ_SERVICE = "qqservice";

    /** 定位管理类，缓存地址信息的Tag */
    @QXConfigValueType(String.class)
    public static final String KEY_LOCATION_MANAGER_CACHE_TAG = "location_manager_cache_tag";

    /** 推送log开关 */
    @QXConfigValueType(Boolean.class)
    public final static String KEY_ENABLE_PUSH_LOG = "enable_push_log";

    /** 最后一次打开消息列表页面的时间 */
    @QXConfigValueType(Long.class)
    public final static String KEY_LAST_TIME_OPEN_MESSAGE_LIST_PAGE = "last_time_open_msglist_page";
    /** mgm */
    @QXConfigValueType(String.class)
    public final static String KEY_MGM_URL = "mgmUrl";

    /**
     * Tagged Boolean, so it is meant to be read and written through getBoolean and saveBoolean;
     * other typed accessors log a type error for it.
     */
    @QXConfigValueType(Boolean.class)
    public final static String HAS_SHOW_GUIDE="hasShowGuide";

    /**
     * Only logs and never blocks the read or write. Keys not declared here are logged at info
     * level. Declared keys are compared by exact class identity, so saveLong on KEY_HOST, which is
     * tagged String, logs an error while the value is still written.
     */
    private void checkValueType(String key, Class clazzType) {
        Class<?> aClass = getAllFiledValueAndType().get(key);
        if(aClass == null){
            QXLogUtils.i(TAG,"this key is not in QXSPManager, key = " + key);
        }else {
            if(aClass != clazzType){
                QXLogUtils.e(TAG,"QXSPManager.checkValueType(key, valueType),valueType is error, Key = "
                        + key + ", valueType = " + clazzType.getSimpleName() + ".");
            }
        }
    }

    /**
     * Returns the cached map once it is non-empty; otherwise it rebuilds the map from this class's
     * fields. The log line runs on every call, and so on every typed read and write.
     */
    private Map<String,Class> getAllFiledValueAndType(){
        QXLogUtils.i(TAG,"getAllFiledValueAndType() mMapConfigKeyType = " + (mMapConfigKeyType == null ? "":mMapConfigKeyType.toString()));
        if(mMapConfigKeyType != null && mMapConfigKeyType.size() > 0){
            return mMapConfigKeyType;
        }
        if(mMapConfigKeyType == null){
            mMapConfigKeyType = new HashMap<>();
        }
        mMapConfigKeyType.clear();

        Class<?> clazz= QXSPManager.class;
        // getDeclaredFields also returns private fields, so setAccessible is needed to read them;
        // untagged String fields such as TAG and SP_NAME are skipped by the annotation check.
        Field fields[] =clazz.getDeclaredFields();
        for (Field field: fields ) {
            field.setAccessible(true);
            QXConfigValueType annotation = field.getAnnotation(QXConfigValueType.class);
            if(annotation != null){
                if(field.getType()==String.class){
                    try {
                        // The fields are static, so Field.get ignores its argument; the map key is
                        // the constant's value, for example "host" maps to String.class.
                        mMapConfigKeyType.put(String.valueOf(field.get(String.class)), annotation.value());
                    } catch (IllegalAccessException e) {
                        QXLogUtils.e(TAG,"e = " + e);
                    }
                }
            }
        }
        return mMapConfigKeyType;
    }

    /**
     * Unlike the type map, this list is rebuilt on every call. With the current declarations it
     * holds a single key, "qqservice".
     */
    private ArrayList<String> getConfigKeyNeedClearOnLogoutList(){
        ArrayList<String> resultList = new ArrayList<>();
        Class<?> clazz= QXSPManager.class;
        Field fields[] =clazz.getDeclaredFields();
        for (Field field: fields ) {
            field.setAccessible(true);
            QXConfigValueType annotation = field.getAnnotation(QXConfigValueType.class);
            if(annotation != null){
                if(field.getType()==String.class && annotation.isClearOnLogout()){
                    try {
                        resultList.add(String.valueOf(field.get(String.class)));
                    } catch (IllegalAccessException e) {
                        QXLogUtils.e(TAG,"e = " + e);
                    }
                }
            }
        }
        return resultList;
    }


    /**
     * 根据key移除配置文件
     *
     */
    private void removeConfig(String... keys) {
        // The key array arrives through varargs; a null or empty array only logs a warning, and
        // empty entries inside it are skipped.
        QXLogUtils.i(TAG,"removeConfig() " + keys);
        if (keys != null && keys.length > 0) {
            SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                    SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0; i < keys.length; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    editor.remove(keys[i]);
                }
            }
            // All removals share one editor and are written in a single synchronous commit.
            editor.commit();
        } else {
            QXLogUtils.w(TAG,"removeConfig() failed,key is null. ");
            return;
        }
    }

    /**
     * Takes every key currently in the file and removes them in one batch; an empty file gives a
     * zero-length array, which only logs a warning in removeConfig.
     */
    private void clear() {
        QXLogUtils.i(TAG,"clear() ");
        removeConfig(QXApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getAll().keySet().toArray(new String[0]));
    }

    /**
     * 获取实例
     */
    public static QXSPManager getInstance() {
        if (instance == null) {
            instance = new QXSPManager();
        }
        return instance;
    }

    /**
     * 初始化配置文件
     */
    public void init(Context context) {
        // Commits an empty edit on the same file the accessors use, through the passed context;
        // the accessors themselves go through QXApplication and do not rely on this call.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().commit();
    }

    /**
     * An empty key returns without writing anything, and the type is checked before the write.
     */
    public void saveString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        checkValueType(key, String.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An empty key returns defValue without opening the file; a key that is absent from the file
     * also yields defValue.
     */
    public String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        checkValueType(key, String.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        checkValueType(key, Boolean.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        checkValueType(key, Boolean.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * No constant here is tagged Integer, so passing any declared key to the int accessors logs a
     * type error; undeclared keys are only logged at info level.
     */
    public void saveInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        checkValueType(key, Integer.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        checkValueType(key, Integer.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * KEY_LAST_TIME_OPEN_MESSAGE_LIST_PAGE is the key tagged Long, so it matches the long
     * accessors without a logged error.
     */
    public void saveLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        checkValueType(key, Long.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        checkValueType(key, Long.class);
        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * 退出登录的时候调用
     */
    public void onLogout() {
        // Only keys whose annotation sets isClearOnLogout are collected; every other preference
        // survives a logout.
        ArrayList<String> list = getConfigKeyNeedClearOnLogoutList();
        QXLogUtils.i(TAG,"onLogout() list = "+(list==null ? "":list.toString()));

        // With no flagged keys the method returns before opening the file.
        if(list == null || list.size() < 1){
            return;
        }

        SharedPreferences sp = QXApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : list) {
            if(!TextUtils.isEmpty(key)){
                QXLogUtils.i(TAG,"onLogout() key = " + key);
                editor.remove(key);
            }
        }
        // One commit covers all removals, so the flagged keys are deleted together.
        editor.commit();
    }
}
