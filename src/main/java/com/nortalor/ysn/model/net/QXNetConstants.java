/*
 * Holds the auth-failure response code and builds the User-Agent string that the request
 * interceptor adds to each request. getUserAgent builds the string on first use from the app
 * version and channel, the Android version, the device model and build id, and OS and JVM
 * properties. It then caches the result in a static field.
 */
package com.nortalor.ysn.model.net;

import android.text.TextUtils;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.utils.QXUtils;

/**
 * Api接口中常量
 */
public class QXNetConstants {
    /**
     * When a response body's JSON code field equals this value, the response interceptor posts an
     * INVALID user event.
     */
    public static final int CODE_401X_AUTH_FAILED = 4017;

    private static String mUserAgent = "";

    private static synchronized String generateUserAgent() {
        // 应用标识：
        String xAppFlag = "ysn";
        String xAppVersion = QXApplication.getInstance().getAppVersion();
        String xAppChannel = QXApplication.getInstance().getAppChannel();
        String xAppInfo = xAppFlag + "/" + xAppVersion + "/" + xAppChannel;
        // 系统信息：
        String xSysFlag = "Android";
        String xSysVersion = QXUtils.getAndroidOSVersion();
        String xDeviceVendor = QXUtils.getDeviceBuildModel();
        String xDeviceID = QXUtils.getDeviceBuildID();
        String xSysInfo = xSysFlag + "/" + xSysVersion + "; " + xDeviceVendor + "/" + xDeviceID;
        // Java版本：
        String xOsName         = QXUtils.getPropertyOSName();
        String xOsArch         = QXUtils.getPropertyOSArch();
        String xOsVersion      = QXUtils.getPropertyOSVersion();
        String xJavaVMName     = QXUtils.getPropertyJVMName();
        String xJavaVMVersion  = QXUtils.getPropertyJVMVersion();
        // 最终结果：
        // ysn/应用版本号/渠道名 ( Android/OS版本号; 手机型号/设备ID; 系统名称/系统架构/系统版本; JavaVM名称/版本 ) Mobile ysnweb/1.0
        return xAppInfo + " ( " + xSysInfo + "; " + xOsName + "/" + xOsArch + "/" + xOsVersion + "; " + xJavaVMName + "/" + xJavaVMVersion + " ) Mobile ysnweb/1.0";
    }

    public static String getUserAgent() {
        // The string is built only while the cache is empty; later calls return the stored string.
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = generateUserAgent();
        }
        return mUserAgent;
    }
}
