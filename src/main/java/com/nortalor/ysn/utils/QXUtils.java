/*
 * Static helpers with no shared state beyond constant tables. They cover lenient integer parsing,
 * the fixed service-type table, app channel and device strings, asset text, screen measures,
 * hiding the keyboard and the network type. The channel and device getters all go through toAscii,
 * so each result is printable ASCII and never null.
 */
package com.nortalor.ysn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.common.TypeEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 通用工具类
 */
public class QXUtils {
    private static final String TAG = "QXUtils";
    private static final String META_CHANNEL = "UMENG_CHANNEL";
    /**
     * Returned by getAppChannel when the meta-data is missing, is not a string, or the package
     * lookup fails.
     */
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * 服务中心可提供的服务类型，id 从 1 开始
     */
    private static final String[] SERVICE_SUPPORT_TYPES = {"会议室", "洽谈室", "投影设备", "茶歇"};

    /**
     * These are the three results of getNetType; any connected network that is not Wi-Fi counts as
     * TYPE_MOBILE.
     */
    public enum NET_TYPE {
        TYPE_NET_WORK_DISABLED,
        TYPE_WIFI,
        TYPE_MOBILE
    }

    /**
     * Surrounding spaces are trimmed, so " 42 " gives 42. A null string, "4.2" or a value past the
     * int range such as "99999999999" all throw inside the try and yield defValue.
     */
    public static int formatStringToInteger(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * @return 对应id的服务类型，id 不存在时返回 null
     */
    public static TypeEntity getServiceSupportTypeById(int id) {
        // Valid ids are 1 to the table length, and an id maps to index id-1: id 3 gives "投影设备",
        // while 0 or 5 gives null and a warning. Adding a table entry widens the range without
        // other changes.
        if (id < 1 || id > SERVICE_SUPPORT_TYPES.length) {
            QXLogUtils.w(TAG, "getServiceSupportTypeById() unknown id = " + id);
            return null;
        }
        TypeEntity typeEntity = new TypeEntity();
        typeEntity.setId(String.valueOf(id));
        typeEntity.setName(SERVICE_SUPPORT_TYPES[id - 1]);
        return typeEntity;
    }

    /**
     * 渠道号取自 AndroidManifest 的 meta-data UMENG_CHANNEL
     */
    public static String getAppChannel() {
        Context context = QXApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key or for a non-string value such as a
            // number, so both cases fall through to DEFAULT_CHANNEL.
            if (info.metaData != null && info.metaData.getString(META_CHANNEL) != null) {
                return toAscii(info.metaData.getString(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            QXLogUtils.e(TAG, "getAppChannel() " + e.getMessage());
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Build and system property values can hold non-ASCII characters or be null, so each getter
     * filters through toAscii.
     */
    public static String getAndroidOSVersion() {
        return toAscii(Build.VERSION.RELEASE);
    }

    public static String getDeviceBuildModel() {
        return toAscii(Build.MODEL);
    }

    public static String getDeviceBuildID() {
        return toAscii(Build.ID);
    }

    public static String getPropertyOSName() {
        return toAscii(System.getProperty("os.name"));
    }

    public static String getPropertyOSArch() {
        return toAscii(System.getProperty("os.arch"));
    }

    public static String getPropertyOSVersion() {
        return toAscii(System.getProperty("os.version"));
    }

    public static String getPropertyJVMName() {
        return toAscii(System.getProperty("java.vm.name"));
    }

    public static String getPropertyJVMVersion() {
        return toAscii(System.getProperty("java.vm.version"));
    }

    /**
     * HTTP 头只能是可打印的 ASCII：其它字符换成 '_'，null 变成 ""
     */
    public static String toAscii(String value) {
        // Every char outside 0x20 to 0x7E is replaced one for one, so tabs, DEL and non-Latin
        // letters become '_'. For example, "Café" becomes "Caf_", and a surrogate pair becomes two
        // underscores.
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            builder.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return builder.toString();
    }

    public static String readTextFromAssets(Context context, String fileName) throws Exception {
        // If the asset is missing, open throws before the try, so there is no stream to close.
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two 8192-byte reads still comes out whole.
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void hidenSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the call is skipped.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static NET_TYPE getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is not connected all count as
        // disabled.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE.TYPE_NET_WORK_DISABLED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE.TYPE_WIFI : NET_TYPE.TYPE_MOBILE;
    }
}
