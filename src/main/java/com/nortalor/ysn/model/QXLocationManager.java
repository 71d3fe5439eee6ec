/*
 * Tracks the device position through the AMap location client and keeps two cities: the last
 * located one and the one selected for the app. startLocation posts a delayed message, and its
 * handler creates or restarts the client. Each fix arrives in MyAMapLocationListener, which stops
 * the client, converts the fix to a LocationEntity, caches it for seven days and notifies every
 * registered QXLocationListener. The selected city is resolved lazily from the cached user choice,
 * then the last fix, then a built-in default. It is saved under its own cache tag when the user
 * picks a city or a new fix moves within it, and init should run first so the last cached fix is
 * available.
 */
package com.nortalor.ysn.model;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.utils.QXLogUtils;

import java.util.ArrayList;

public class QXLocationManager {
    private static final String TAG = "QXLocationManager";
    private static QXLocationManager mInstance;
    /**
     * Created lazily by doLocation and cleared by onDestroy, so it can be rebuilt after
     * destruction.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mAMapLocationListener = new MyAMapLocationListener();
    private AMapLocationClientOption mLocationOption = null;

    private static final int MSG_REQUEST_LOCATION = 1;

    private LocationEntity mLocationEntity;
    /**
     * The app's chosen city; it may hold an unsaved fallback from createDefaultSelectedCityInfo,
     * or the very object held in mLocationEntity after updateSelectCityInfoByLocation.
     */
    private LocationEntity mLocationEntitySelected;
    /**
     * Requested interval between fixes, in milliseconds, handed to the client option.
     */
    private int mSpanTime = 2000;
    /**
     * Counts null fixes since the client was last started; doLocation and stopLocation reset it.
     */
    private int count = 0;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, the cache lifetime for both the located and the
     * selected city.
     */
    private static final long MAX_LOCATION_CACHETIME = 7 * 24 * 60 * 60 * 1000L;
    private ArrayList<QXLocationListener> mLocationListenerList = new ArrayList<>();

    /**
     * Built with no Looper argument, the Handler uses the Looper of the thread that first calls
     * getInstance; that thread must have one, and doLocation then runs on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_LOCATION:
                    doLocation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Mirrors the integer error codes of AMapLocation; value holds the number so it can be
     * compared with getErrorCode.
     */
    public enum LocationErrorCode {
        UNKNOWN(-1),
        SUCCESS(0),
        PARAMS_NULL(1),
        LOCATION_FAIL_NO_BASE_STATION(2),
        GET_PARAMS_NULL(3),
        NETWORK_FAIL(4),
        RESULT_PARSER_FAIL(5),
        RESULT_FAIL(6),
        KEY_FAIL(7),
        ANDROID_EXCEPTION(8),
        LOCATION_INIT_EXCEPTION(9),
        LOCATION_START_FAIL(10),
        LOCATION_BASE_STATION_ERROR(11),
        LESS_PERMISSION(12);


        int value;

        LocationErrorCode(int value) {
            this.value = value;
        }

        /**
         * Codes 0 to 12 map to their constants; every other number, including -1, gives UNKNOWN.
         */
        public static LocationErrorCode getCode(int errorCode) {
            switch (errorCode) {
                case 0:
                    return SUCCESS;
                case 1:
                    return PARAMS_NULL;
                case 2:
                    return LOCATION_FAIL_NO_BASE_STATION;
                case 3:
                    return GET_PARAMS_NULL;
                case 4:
                    return NETWORK_FAIL;
                case 5:
                    return RESULT_PARSER_FAIL;
                case 6:
                    return RESULT_FAIL;
                case 7:
                    return KEY_FAIL;
                case 8:
                    return ANDROID_EXCEPTION;
                case 9:
                    return LOCATION_INIT_EXCEPTION;
                case 10:
                    return LOCATION_START_FAIL;
                case 11:
                    return LOCATION_BASE_STATION_ERROR;
                case 12:
                    return LESS_PERMISSION;
                default:
                    return UNKNOWN;
            }
        }
    }

    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            QXLogUtils.d(TAG, "onLocationChanged");
            // Null fixes are ignored while count is 0 to 20, so 21 nulls in a row are tolerated;
            // the 22nd falls through, stops the client and returns at the null check below.
            if (aMapLocation == null && count <= 20) {
                //retry up to 20 times while no location arrives
                count++;
                QXLogUtils.i(TAG, "location failed ,retry : " + count);
                return;
            }

            QXLogUtils.i(TAG, "location succeed, stop location.");
            // The client is stopped on every callback that gets past the retry check, success or
            // error, so each startLocation yields one fix and a new one needs another call.
            stopLocation();

            if (aMapLocation == null) {
                QXLogUtils.i(TAG, "location is null.");
                return;
            }

            int errorCode = aMapLocation.getErrorCode();
            if (LocationErrorCode.SUCCESS.value == aMapLocation.getErrorCode()) {
                QXLogUtils.i(TAG, "onLocationChanged() succeed ! " + aMapLocation);
                LocationEntity entity = parseLocation(aMapLocation);
                // A fix that LocationEntity does not judge effective is dropped: nothing is cached
                // and no listener is notified.
                if (entity == null || !entity.isEffective()) {
                    return;
                }
                //update the location information
                mLocationEntity = entity;
                // The empty tag keys the last located position; init reads it back with the same
                // tag.
                QXCacheDataManager.getInstance().saveOrUpdate(LocationEntity.class, "", MAX_LOCATION_CACHETIME, mLocationEntity);

                //update mLocationEntitySelected when the located city is the selected one but the coordinates changed
                if (mLocationEntitySelected != null &&
                        mLocationEntity.getAdCode().equalsIgnoreCase(mLocationEntitySelected.getAdCode())
                        && mLocationEntity.getLatitude() != mLocationEntitySelected.getLatitude()
                        && mLocationEntity.getLongitude() != mLocationEntitySelected.getLongitude()) {
                    updateSelectCityInfoByLocation(mLocationEntity);
                }

                onLocationReceiveSucceed(mLocationEntity);
            } else {
                QXLogUtils.i(TAG, "onLocationChanged() failed ! " + aMapLocation.getErrorInfo());
                // An error fix leaves mLocationEntity and the cache unchanged; listeners get the
                // mapped code instead.
                onLocationReceiveError(LocationErrorCode.getCode(errorCode));
            }
        }
    };

    private AMapLocationClientOption initLocationClientOption() {
        //Init the LocationClientOption object of location
        QXLogUtils.i(TAG, "initLocationClientOption()");
        mLocationOption = new AMapLocationClientOption();
        // High accuracy mode with a 2000 ms interval; address fields are requested because
        // parseLocation reads them, and mock locations are turned off.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(mSpanTime);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        return mLocationOption;
    }

    private LocationEntity parseLocation(AMapLocation aMapLocation) {
        LocationEntity entity = new LocationEntity();
        entity.setAdCode(aMapLocation.getAdCode());
        entity.setCountry(aMapLocation.getCountry());
        entity.setProvince(aMapLocation.getProvince());
        entity.setCityCode(aMapLocation.getCityCode());
        String cityName = aMapLocation.getCity();
        // A city name ending in 市 is stored without that last character, so 北京市 becomes 北京.
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }

        entity.setCity(cityName);
        entity.setDistrict(aMapLocation.getDistrict());
        entity.setStreet(aMapLocation.getStreet());
        entity.setStreetNum(aMapLocation.getStreetNum());
        entity.setBuildingId(aMapLocation.getBuildingId());
        entity.setFloor(aMapLocation.getFloor());
        entity.setAddress(aMapLocation.getAddress());

        entity.setLatitude(aMapLocation.getLatitude());
        entity.setLongitude(aMapLocation.getLongitude());
        entity.setLocationTime(aMapLocation.getTime());
        return entity;
    }

    /**
     * Runs on the handler's thread. The client and its option are built once and reused, a running
     * client is stopped so each call begins a fresh request, and count is reset for the new run.
     */
    private void doLocation() {
        QXLogUtils.d(TAG, "doLocation");
        if (mLocationClient == null) {//init AmapLocationClient and setting parameters
            mLocationClient = new AMapLocationClient(QXApplication.getInstance());
            mLocationClient.setLocationOption(initLocationClientOption());
            //set the location listener
            mLocationClient.setLocationListener(mAMapLocationListener);
        }
        if (mLocationClient.isStarted()) {//when the loaction is alive then stop it.
            mLocationClient.stopLocation();
        }
        //start the location
        mLocationClient.startLocation();
        count = 0;
    }

    private QXLocationManager() {
    }

    public static QXLocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new QXLocationManager();
        }
        return mInstance;
    }

    public void init() {
        QXLogUtils.i(TAG, "init()");
        mLocationEntity = QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "");
    }

    public void startLocation() {
        QXLogUtils.d(TAG, "startLocation");
        // Pending requests are removed first, so several calls within 500 ms collapse into one
        // doLocation.
        if (mHandler.hasMessages(MSG_REQUEST_LOCATION)) {
            mHandler.removeMessages(MSG_REQUEST_LOCATION);
        }
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_LOCATION, 500);
    }

    public void stopLocation() {
        // Resetting count here also closes the retry window opened by doLocation.
        count = 0;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Null until init finds a cached fix or the first effective fix arrives.
     */
    public LocationEntity getLastLocationInfo() {
        return mLocationEntity;
    }

    /**********************************************************************
     * Returns the selected city, resolving it when none is set yet:
     *<br/> 1: the city last chosen by the user, from the cache
     *<br/> 2: otherwise the city of the last location
     *<br/> 3: otherwise the default city (Beijing)
     **********************************************************************/
    public LocationEntity getLastSelectedCityInfo() {
        // A selection without an adcode counts as none and is resolved again.
        if (mLocationEntitySelected != null && mLocationEntitySelected.hasAdcode()) {
            return mLocationEntitySelected;
        }
        // The resolved city is kept in memory only; it reaches the cache only through
        // updateLastSelectCityDb.
        mLocationEntitySelected = createDefaultSelectedCityInfo();
        return mLocationEntitySelected;
    }

    private LocationEntity createDefaultSelectedCityInfo() {
        QXLogUtils.i(TAG, "createDefaultSelectedCityInfo()");
        LocationEntity cityInfoDef = initCityInfoFromCacheByLastSelected();//获取本地选择的城市信息，初始化为cityInfoDef
        if (cityInfoDef != null && cityInfoDef.hasAdcode()) {
            return cityInfoDef;
        }

        // Without an effective last fix, cityInfoDef keeps the cached value that already failed
        // the adcode check, so the default is used.
        if (mLocationEntity != null && mLocationEntity.isEffective()) {
            cityInfoDef = initCityInfoFromLocation(mLocationEntity);//根据系统的定位坐标获取城市信息
        }
        if (cityInfoDef != null && cityInfoDef.hasAdcode()) {
            return cityInfoDef;
        }
        return initCityInfoFromDefault();
    }

    //根据缓存配置获取上次用户选择的城市
    private LocationEntity initCityInfoFromCacheByLastSelected() {
        QXLogUtils.i(TAG, "initCityInfoFromCacheByLastSelected");
        // A separate tag from the located position, so the user's choice and the last fix are
        // cached side by side.
        return QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "location_manager_cache_tag");
    }

    /**
     * Copies only adcode, city name and coordinates into a new object, so the selection does not
     * share the located entity.
     */
    private LocationEntity initCityInfoFromLocation(LocationEntity cityInfo) {
        QXLogUtils.i(TAG, "initCityInfoFromLocation [" + cityInfo + "]");
        if (cityInfo != null && cityInfo.isEffective()) {
            LocationEntity cityInfoLast = new LocationEntity();
            cityInfoLast.setAdCode(cityInfo.getAdCode());
            cityInfoLast.setCity(cityInfo.getCity());
            cityInfoLast.setLatitude(cityInfo.getLatitude());
            cityInfoLast.setLongitude(cityInfo.getLongitude());
            QXLogUtils.i(TAG, "initCityInfoFromLocation  succeed[" + cityInfoLast + "]");
            return cityInfoLast;
        } else {
            QXLogUtils.w(TAG, "initCityInfoFromLocation failed, data is invalid[" + cityInfo + "]");
            return null;
        }
    }

    private LocationEntity initCityInfoFromDefault() {
        LocationEntity cityInfoLast = new LocationEntity();
        // Fixed fallback city with its adcode and coordinates, used when neither the cache nor a
        // fix provides one; it is never saved by itself.
        cityInfoLast.setAdCode("110100");
        cityInfoLast.setCity("北京市");
        cityInfoLast.setLongitude(116.407394);
        cityInfoLast.setLatitude(39.904211);

        return cityInfoLast;
    }

    /**
     * Ignored when the city has no adcode or equals the saved selection (case-insensitive). If
     * it matches the located city, the caller's object is changed to take the device coordinates
     * before it is saved.
     */
    public void updateSelectCityInfoByUserSelected(LocationEntity selectLocationEntity) {
        QXLogUtils.i(TAG, "updateSelectCityInfo() selectLocationEntity = " + selectLocationEntity);
        if (selectLocationEntity == null || !selectLocationEntity.hasAdcode()) {
            QXLogUtils.w(TAG, "updateSelectCityInfo warning, city is invalid , " + selectLocationEntity);
            return;
        }

        // Compared with the saved selection: the one in memory may be an unsaved fallback.
        LocationEntity savedSelection = initCityInfoFromCacheByLastSelected();
        if (savedSelection != null && savedSelection.hasAdcode() &&
                savedSelection.getAdCode().equalsIgnoreCase(selectLocationEntity.getAdCode())) {
            return;
        }

        // Picking the city the device is in gives the selection the device's coordinates in place
        // of those the caller supplied.
        if (mLocationEntity != null && mLocationEntity.hasAdcode() &&
                mLocationEntity.getAdCode().equalsIgnoreCase(selectLocationEntity.getAdCode())) {
            selectLocationEntity.setLatitude(mLocationEntity.getLatitude());
            selectLocationEntity.setLongitude(mLocationEntity.getLongitude());
        }

        updateLastSelectCityDb(selectLocationEntity);
    }

    private void updateSelectCityInfoByLocation(LocationEntity selectLocationEntity) {
        QXLogUtils.i(TAG, "updateSelectCityInfoByLocation() selectLocationEntity = " + selectLocationEntity);
        if (selectLocationEntity == null || !selectLocationEntity.hasAdcode()) {
            QXLogUtils.w(TAG, "updateSelectCityInfoByLocation warning, city is invalid , " + selectLocationEntity);
            return;
        }
        // With no selection in memory the located city is saved as the selection; with one, only a
        // matching adcode lets it through.
        if (mLocationEntitySelected != null &&
                !mLocationEntitySelected.getAdCode().equalsIgnoreCase(selectLocationEntity.getAdCode())) {
            return;
        }

        updateLastSelectCityDb(selectLocationEntity);
    }

    private void updateLastSelectCityDb(LocationEntity selectLocationEntity) {
        // Memory and cache are updated together, with the same object and the seven-day lifetime.
        mLocationEntitySelected = selectLocationEntity;
        QXCacheDataManager.getInstance().saveOrUpdate(LocationEntity.class, "location_manager_cache_tag", MAX_LOCATION_CACHETIME, mLocationEntitySelected);
    }


    public String getLastLocationAdCode() {
        // An empty string stands for no fix yet, so callers need no null check.
        return mLocationEntity != null ? mLocationEntity.getAdCode() : "";
    }

    public String getLastLocationCityName() {
        return mLocationEntity != null ? mLocationEntity.getCity() : "";
    }

    /**
     * The listener is unregistered before the client is destroyed; startLocation still works
     * afterwards because doLocation builds a new client.
     */
    public void onDestroy() {
        QXLogUtils.i(TAG, "onDestroy()");
        //销毁定位客户端，同时销毁本地定位服务。
        if (mLocationClient != null) {
            if (mAMapLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mAMapLocationListener);
            }
            mLocationClient.onDestroy();
            // A destroyed client reports nothing more, so the next doLocation creates a new one.
            mLocationClient = null;
        }
    }

    /**
     * Receivers of fix results: each completed request gives every registered listener either
     * onReceiveLocation with the new entity or onError with the mapped code.
     */
    public interface QXLocationListener {
        public void onReceiveLocation(LocationEntity location);

        public void onError(LocationErrorCode errorCode);
    }

    /**
     * Duplicates are skipped through contains, which uses the listener's equals.
     */
    public void registerLocationListener(QXLocationListener locationListener) {
        QXLogUtils.i(TAG, "registerLocationListener() " + locationListener);
        if (mLocationListenerList == null) {
            mLocationListenerList = new ArrayList<>();
        }
        if (!mLocationListenerList.contains(locationListener)) {
            mLocationListenerList.add(locationListener);
        }
    }

    public void unRegisterLocationListener(QXLocationListener locationListener) {
        QXLogUtils.i(TAG, "unRegisterLocationListener() " + locationListener);
        if (mLocationListenerList != null && mLocationListenerList.contains(locationListener)) {
            mLocationListenerList.remove(locationListener);
        }
    }

    /**
     * Callbacks run inside a for-each over the list, so a listener that registers or unregisters
     * from within its callback causes ConcurrentModificationException; null entries are skipped.
     */
    public void onLocationReceiveSucceed(LocationEntity locationEntiy) {
        QXLogUtils.i(TAG, "onLocationReceiveSucceed() ");
        if (mLocationListenerList != null && mLocationListenerList.size() > 0) {
            for (QXLocationListener locationListener : mLocationListenerList) {
                if (null == locationListener) {
                    continue;
                }
                locationListener.onReceiveLocation(locationEntiy);
            }
        }
    }

    /**
     * Delivered the same way as onLocationReceiveSucceed, under the same rule against changing the
     * list during callbacks.
     */
    public void onLocationReceiveError(LocationErrorCode errorCode) {
        QXLogUtils.i(TAG, "onLocationReceiveError() " + errorCode.toString());
        if (mLocationListenerList != null && mLocationListenerList.size() > 0) {
            for (QXLocationListener locationListener : mLocationListenerList) {
                if (null == locationListener) {
                    continue;
                }
                locationListener.onError(errorCode);
            }
        }
    }
}
