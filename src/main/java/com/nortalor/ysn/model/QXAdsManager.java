/*
 * Keeps ad entries in the shared cache under the AdsEntity class and one fixed tag, and reads them
 * back by slot code. saveOrUpdate hands the whole list to QXCacheDataManager, replacing what was
 * stored before. findFirst and findAll load that same stored list and keep only the entries whose
 * slot code equals the source, ignoring case. Both return null when nothing matches, so callers
 * must check for null.
 */
package com.nortalor.ysn.model;

import android.text.TextUtils;

import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.utils.QXLogUtils;

import java.util.ArrayList;

/**
 * ads管理类<br>
 *
 */

public class QXAdsManager {

    private static final String TAG = "QXAdsManager";

    /** 客户端 */
    public static final String SOURCE_LAUNCHER = "";
    /** 首页弹窗 */
    public static final String SOURCE_HOME_DIALOG = "";
    /** 首页轮播图 */
    public static final String SOURCE_HOME_BANNER = "homeBanner";

    private QXAdsManager(){

    }

    private static QXAdsManager mInstance;

    public static QXAdsManager getInstance(){
        if (mInstance == null){
            mInstance = new QXAdsManager();
        }
        return mInstance;
    }

    /**
     * 增加/更新 Ads列表
     * @param list
     */
    public void saveOrUpdate(ArrayList<AdsEntity> list){
        QXLogUtils.i(TAG, "saveOrUpdateAdsList() list = " + list);
        // Uses the cache's two-day default lifetime, and the cache replaces any list stored under
        // the same class and tag rather than merging with it.
        QXCacheDataManager.getInstance().saveOrUpdate(AdsEntity.class, "", list);
    }

    /**
     * 获取第一个广告
     * @param source
     * @return
     */
    public AdsEntity findFirst(String source){
        QXLogUtils.i(TAG, "findFirst() source = " + source);
        if (TextUtils.isEmpty(source)){
            return null;
        }

        // This overload reads with no age limit, so a list older than two days can still come back
        // until the startup sweep in QXCacheDataManager deletes it.
        ArrayList<AdsEntity> all = QXCacheDataManager.getInstance().findAll(AdsEntity.class, "");
        if (all != null && all.size() > 0){
            for (AdsEntity entity : all) {
                // Null entries and entries with no slot code are skipped, and case is ignored, so
                // a source of "HOMEBANNER" matches a slot code of "homeBanner".
                if (entity != null &&
                        !TextUtils.isEmpty(entity.getSlotCode()) &&
                        source.equalsIgnoreCase(entity.getSlotCode())){
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * 获取同一来源的广告列表
     * @param source
     * @return
     */
    public ArrayList<AdsEntity> findAll(String source){
        QXLogUtils.i(TAG, "findFirst() source = " + source);
        if (TextUtils.isEmpty(source)){
            return null;
        }

        // Stays null until the first match, so a source with no matching entries yields null, not
        // an empty list.
        ArrayList<AdsEntity> resultList = null;
        ArrayList<AdsEntity> all = QXCacheDataManager.getInstance().findAll(AdsEntity.class, "");
        if (all != null && all.size() > 0){
            for (AdsEntity entity : all) {
                if (entity != null &&
                        !TextUtils.isEmpty(entity.getSlotCode()) &&
                        source.equalsIgnoreCase(entity.getSlotCode())){
                    if (resultList == null){
                        resultList = new ArrayList<>();
                    }
                    resultList.add(entity);
                }
            }
        }

        return resultList;
    }



}
