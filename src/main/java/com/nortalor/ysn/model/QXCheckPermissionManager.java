/*
 * Decides whether the app still has to ask for runtime permissions, requests the missing ones, and
 * records the outcome. checkPermissions builds the request list from needPermissions through
 * findDeniedPermissions and hands it to the system under PERMISSON_REQUESTCODE. verifyPermissions
 * takes a grant array, such as the one returned for that request, and writes the
 * "checkPermissionsOk" preference that needCheckPermissions later reads. The flag defaults to
 * true, so checking continues until one grant array comes back with every entry granted.
 */
package com.nortalor.ysn.model;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.utils.QXLogUtils;

import java.util.ArrayList;
import java.util.List;

public class QXCheckPermissionManager {
    private static QXCheckPermissionManager mInstance;
    private String TAG = "QXCheckPermissionManager";

    /**
     * Request code passed to requestPermissions, so a result handler can tell that a grant array
     * belongs to this request.
     */
    public static final int PERMISSON_REQUESTCODE = 101;
    // 所需的全部权限
    // Only runtime (dangerous) permissions: signature and special-access ones such as READ_LOGS or
    // SYSTEM_ALERT_WINDOW are never granted through a request, so asking for them failed every time.
    private String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
    };


    private QXCheckPermissionManager() {

    }


    public static QXCheckPermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new QXCheckPermissionManager();
        }
        return mInstance;
    }

    /**
     * 是否需要进行权限检查
     *
     * @return
     */
    public boolean needCheckPermissions() {
        // Defaults to true when nothing is stored, so a fresh install is checked until
        // verifyPermissions saves false after a full grant.
        boolean needCheckPermissions = QXSPManager.getInstance().getBoolean("checkPermissionsOk", true);
        QXLogUtils.i(TAG, "needCheckPermissions() needCheckPermissions = " + needCheckPermissions);
        return needCheckPermissions;
    }

    /**
     * 检查并请求权限
     *
     * @param activity
     */
    public void checkPermissions(BaseActivity activity) {
        List<String> needRequestPermissonList = findDeniedPermissions(activity, needPermissions);
        QXLogUtils.i(TAG, "checkPermissions needRequestPermissonList = " + needRequestPermissonList.toString());
        // No system dialog is shown when the list is empty, meaning every permission is already
        // granted and none needs a rationale.
        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(activity, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }

    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param activity
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(BaseActivity activity, String[] permissions) {
        QXLogUtils.i(TAG, "findDeniedPermissions permissions = " + permissions);
        List needRequestPermissonList = new ArrayList();
        for (String perm : permissions) {
            // A permission goes on the list if it is not granted, or if the system reports that a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        QXLogUtils.i(TAG, "findDeniedPermissions needRequestPermissonList = " + needRequestPermissonList.toString());
        return needRequestPermissonList;
    }


    /**
     * 检测是否说有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    public boolean verifyPermissions(int[] grantResults) {
        QXLogUtils.i(TAG, "verifyPermissions grantResults = " + grantResults);
        // An empty array runs the loop zero times and counts as all granted, which stores false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // One denial is enough: it stores true so the next needCheckPermissions asks
                // again, and returns without looking at the rest; for example {GRANTED, DENIED}
                // stops at the second entry and returns false.
                QXSPManager.getInstance().saveBoolean("checkPermissionsOk", true);
                return false;
            }
        }

        QXSPManager.getInstance().saveBoolean("checkPermissionsOk", false);
        return true;
    }
}
