/*
 * Caches lists of objects in a local Realm database, each stored row keyed by class and tag and
 * carrying a save time and an expiry time. Every public saveOrUpdate overload ends in the list
 * overload, which builds a CacheDataEntity that is turned into a CacheDataTable row; that row
 * replaces earlier rows for the same class and tag. Reads go through findFirstInDb, which can
 * filter by save time and copies the row before closing Realm. init must run first: it sets up
 * Realm and starts a background sweep of expired rows, while onLogout deletes every row.
 */
package com.nortalor.ysn.model;

import android.content.Context;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.CacheDataEntity;
import com.nortalor.ysn.bean.db.CacheDataTable;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 缓存数据管理类<br>
 * 1) 使用realm进行缓存数据存储<br>
 * 2) 默认缓存的数据存活周期为2天，可使用单使用接口进行配置<br>
 * 3) 默认进行过期数据清理<br>
 *
 */

public class QXCacheDataManager {

    /** 日志标识符 */
    private static final String TAG = "QXCacheDataManager";

    /** DB name */
    private static final String DB_NAME = "qx_cache";

    /** DB version */
    private static final int DB_VERSION = 3;

    /** 缓存默认过期时间(2天) */
    public static final long DEFAULT_MAXAGE = 1000 * 60 * 60 * 24 * 2L;

    /**
     * Passed as maxAge to a read, it turns off the save-time filter; passed to a write, it sets
     * expires to Long.MAX_VALUE. Negative values act the same, since both checks test for greater
     * than zero.
     */
    public static final long CACHE_FOR_EVER = 0;

    /**
     * Built by initDb during init; getManager builds its own only while this is still null, so
     * after init the configuration from initDb is the one used.
     */
    private RealmConfiguration mRealmConfiguration = null;

    /**
     * With deleteRealmIfMigrationNeeded set, a schema change deletes the cached data and starts
     * again instead of migrating it. The migration callback here only logs.
     */
    private Realm getManager() {

        if (mRealmConfiguration == null) {
            mRealmConfiguration = new RealmConfiguration.Builder()
                    .name(DB_NAME)
                    .deleteRealmIfMigrationNeeded() //检测到数据库变动后删除数据重新生成
                    .schemaVersion(DB_VERSION)      // 数据库版本
                    .migration(new RealmMigration() {
                        @Override
                        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                            QXLogUtils.i(TAG, "CacheDataDb need migrate, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
                        }
                    })
                    .build();
        }
        // Each call opens one counted reference to this thread's instance, so every caller keeps
        // the instance it got and closes it once.
        return Realm.getInstance(mRealmConfiguration);
    }

    private QXCacheDataManager() {

    }

    private static QXCacheDataManager instance;

    /**
     * 获取单例
     *
     * @return
     */
    public static QXCacheDataManager getInstance() {
        if (instance == null) {
            instance = new QXCacheDataManager();
        }
        return instance;
    }

    /**
     * 初始化（请在Application中进行初始化）
     * @param context
     */
    public void init(Context context) {
        // The order matters: Realm.init in initDb must run before the sweep opens a Realm instance
        // through getManager.
        initDb(context);
        checkAlive();
    }

    /**
     * 初始化数据库
     * @param context
     */
    private void initDb(Context context) {
        Realm.init(context);
        mRealmConfiguration = new RealmConfiguration.Builder()
                .name(DB_NAME)
                .deleteRealmIfMigrationNeeded() // 检测到数据库变动后删除数据重新生成
                .schemaVersion(DB_VERSION)      // 数据库版本
                .build();
    }

    private void checkAlive() {
        // The sweep runs on a new thread so init does not wait for it, and that thread opens and
        // closes its own Realm instance, since Realm instances are bound to the thread that opened
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearUserCacheTimeout();
            }
        }).start();
    }

    /**
     * 清理过期数据
     */
    private synchronized void clearUserCacheTimeout() {
        QXLogUtils.i(TAG, "clearUserCacheTimeout() ");
        Realm realm = getManager();
        // Matches rows whose expiry is earlier than now, for example a list saved with the default
        // lifetime more than two days ago. Rows saved to last forever hold Long.MAX_VALUE and
        // never match.
        RealmResults<CacheDataTable> realmResults = realm.where(CacheDataTable.class).lessThan("expires", System.currentTimeMillis()).findAll();
        try {
            // The transaction is committed even when nothing matched. Any exception is only
            // logged, and the finally block still closes the instance.
            realm.beginTransaction();
            if (realmResults != null && realmResults.size() > 0) {
                realmResults.deleteAllFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            QXLogUtils.e(TAG, "clearUserCacheTimeout failed, " + e.toString());
        } finally {
            realm.close();
        }
    }

    /**
     * 存储or更新数据<br>
     *
     * @param cache
     * @param tClass
     * @param <T>
     */
    private <T> void saveOrUpdateCacheDataInDb(CacheDataEntity<T> cache, Class<T> tClass) {
        if (cache == null || tClass == null) {
            QXLogUtils.i(TAG, "saveOrUpdateCacheDataInDb() failed, data or class is null. tClass = " + tClass + ", cache = " + cache);
            return;
        }

        QXLogUtils.i(TAG, "saveOrUpdateCacheDataInDb() tClass = " + tClass.getName() + ", cache = " + cache);

        // If the conversion gives null or a row that isEffective rejects, nothing is written and
        // only a log line remains.
        CacheDataTable db = cache.getDbTableEntity(tClass);
        if (db != null && db.isEffective()) {
            Realm realm = getManager();
            RealmResults<CacheDataTable> realmResults = realm.where(CacheDataTable.class).
                    equalTo("className", db.getClassName()).
                    equalTo("tag", db.getTag()).
                    findAll();
            QXLogUtils.i(TAG, "saveOrUpdateCacheDataInDb() realmResults = " + (realmResults != null ? realmResults.size() : "0"));
            try {
                realm.beginTransaction();
                // Deleting the old rows for this class and tag before inserting means a save
                // replaces the earlier list instead of sitting beside it, so reads see only the
                // newest one.
                if (realmResults != null && realmResults.size() > 0) {
                    realmResults.deleteAllFromRealm();
                }
                realm.copyToRealmOrUpdate(db);
                realm.commitTransaction();
            } catch (Exception e) {
                QXLogUtils.e(TAG, "saveOrUpdateCacheDataInDb failed, " + e.toString());
            } finally {
                realm.close();
            }
        } else {
            QXLogUtils.i(TAG, "saveOrUpdateCacheDataInDb() failed, db is invalid. db = " + db);
        }
    }

    /**
     * 获取数据(注意：realmObject使用在外部需要先进行拷贝，否则不能使用)
     *
     * @param tClass
     * @param tag
     * @param maxAge
     * @param <T>
     * @return
     */
    private <T> CacheDataEntity<T> findFirstInDb(Class<T> tClass, String tag, long maxAge) {
        CacheDataTable cacheData = null;
        Realm realm = getManager();
        // A positive maxAge keeps only rows saved within it. With maxAge 60,000 and now at
        // 1,000,000, only rows with a cacheTime above 940,000 qualify. This filter uses cacheTime,
        // not the expires value that the sweep checks.
        if (maxAge > 0){
            cacheData = realm.where(CacheDataTable.class).
                    equalTo("className", tClass.getCanonicalName()).
                    equalTo("tag", tag).
                    greaterThan("cacheTime", (System.currentTimeMillis() - maxAge)).
                    findFirst();
        } else {
            cacheData = realm.where(CacheDataTable.class).
                    equalTo("className", tClass.getCanonicalName()).
                    equalTo("tag", tag).
                    findFirst();
        }

        // Per the note above, Realm-backed data must be copied before use elsewhere, and before
        // the instance is closed.
        CacheDataEntity<T> result = cacheData != null ? new CacheDataEntity<T>(tClass, cacheData) : null;
        realm.close();
        return result;
    }

    /**
     * 清理所有的数据
     */
    private void clearAll() {
        // Deletes every CacheDataTable row for all classes and tags, including ad lists; onLogout
        // reaches it.
        QXLogUtils.i(TAG, "clearAll()");
        Realm realm = getManager();
        try {
            realm.beginTransaction();
            realm.delete(CacheDataTable.class);
            realm.commitTransaction();
        } catch (Exception e) {
            QXLogUtils.e(TAG, "clearAll failed, " + e.toString());
        } finally {
            realm.close();
        }
    }

    /**
     * 存储or更新数据<br>
     *
     * @param tClass
     * @param tag
     * @param maxAge
     * @param values
     * @param <T>
     */
    public synchronized <T> void saveOrUpdate(Class<T> tClass, String tag, long maxAge, T... values) {
        ArrayList<T> list = new ArrayList<>();
        // Null or empty varargs still go on as an empty list. In that case no data list is set on
        // the entity, and whether anything is stored depends on the isEffective check.
        if (values != null && values.length > 0){
            list.addAll(Arrays.asList(values));
        }
        saveOrUpdate(tClass, tag, maxAge, list);
    }

    /**
     * 存储or更新数据<br>
     * （使用默认的存活时间）
     *
     * @param tClass
     * @param tag
     * @param list
     * @param <T>
     */
    public synchronized <T> void saveOrUpdate(Class<T> tClass, String tag, ArrayList<T> list) {
        // Synchronized methods are re-entrant on the same instance, so calling the list overload
        // from here does not block.
        saveOrUpdate(tClass, tag, DEFAULT_MAXAGE, list);
    }

    /**
     * 获取第一个数据<br>
     *
     * @param tClass
     * @param tag
     * @param <T>
     * @return
     */
    public <T> T findFirst(Class<T> tClass, String tag) {
        QXLogUtils.i(TAG, "findFirst() " + tClass + "-[" + tag + "]");
        // CACHE_FOR_EVER as the read age means no save-time filter; only the startup sweep of
        // expired rows limits what comes back.
        return findFirst(tClass, tag, CACHE_FOR_EVER);
    }

    /**
     * 获取全部数据
     *
     * @param tClass
     * @param tag
     * @param <T>
     * @return
     */
    public <T> ArrayList<T> findAll(Class<T> tClass, String tag) {
        QXLogUtils.i(TAG, "findAll() " + tClass + "-[" + tag + "]");
        return findAll(tClass, tag, CACHE_FOR_EVER);
    }

    /**
     * 获取第一个数据<br>
     *
     * @param tClass
     * @param tag
     * @param maxAge
     * @param <T>
     * @return
     */
    public <T> T findFirst(Class<T> tClass, String tag, long maxAge) {
        QXLogUtils.i(TAG, "findFirst() " + tClass + "-[" + tag + "]");
        CacheDataEntity<T> ceResult = findFirstInDb(tClass, tag, maxAge);
        // Returns only element 0 of the stored list. A missing row and an empty list both give
        // null.
        if (ceResult != null && ceResult.getDataList() != null && ceResult.getDataList().size() > 0) {
            return ceResult.getDataList().get(0);
        }
        return null;
    }

    /**
     * 获取全部数据<br>
     *
     * @param tClass
     * @param tag
     * @param maxAge
     * @param <T>
     * @return
     */
    public <T> ArrayList<T> findAll(Class<T> tClass, String tag, long maxAge) {
        QXLogUtils.i(TAG, "findAll() " + tClass + "-[" + tag + "]");
        CacheDataEntity<T> ceResult = findFirstInDb(tClass, tag, maxAge);
        if (ceResult != null && ceResult.getDataList() != null && ceResult.getDataList().size() > 0) {
            // Gives back the list from the copied entity. As with findFirst, a missing row or an
            // empty list gives null, not an empty list.
            return ceResult.getDataList();
        }
        return null;
    }

    /**
     * 存储or更新数据<br>
     *
     * @param tClass
     * @param tag
     * @param maxAge
     * @param list
     * @param <T>
     */
    public synchronized <T> void saveOrUpdate(Class<T> tClass, String tag, long maxAge, ArrayList<T> list) {
        // 基本类型只提示，仍继续存储
        if (tClass == String.class ||
                tClass == Boolean.class ||
                tClass == Character.class ||
                tClass == Byte.class ||
                tClass == Short.class ||
                tClass == Integer.class ||
                tClass == Long.class ||
                tClass == Float.class ||
                tClass == Double.class) {
            QXToastUtil.showToast(QXApplication.getInstance(), "Don't used the base type [" + tClass.getName() + "]");
        }

        QXLogUtils.i(TAG, "saveOrUpdate() " + tClass + "-[" + tag + "]-" + maxAge + ", data = " + list);
        CacheDataEntity<T> cache = new CacheDataEntity<>();
        // Reads with a positive maxAge compare against this save time, while the startup sweep
        // compares against expires.
        cache.setCacheTime(System.currentTimeMillis());
        cache.setMaxAge(maxAge);
        // With the default lifetime, expires is now plus 172,800,000 ms, the value the startup
        // sweep compares against. A maxAge of CACHE_FOR_EVER (or less) never expires.
        cache.setExpires(maxAge > CACHE_FOR_EVER ? maxAge + System.currentTimeMillis() : Long.MAX_VALUE);
        cache.setTag(tag);
        // Copying into a new list means later adds or removes on the caller's list do not change
        // what is stored; the elements themselves are the same objects.
        if (list != null && list.size() > 0) {
            ArrayList<T> array = new ArrayList<>();
            array.addAll(list);
            cache.setDataList(array);
        }
        saveOrUpdateCacheDataInDb(cache, tClass);
    }

    public void onLogout() {
        QXLogUtils.i(TAG, "onLogout()");
        // Wipes the whole cache, not only user data, so lists such as ads must be fetched and
        // saved again after logout.
        clearAll();
    }

}
