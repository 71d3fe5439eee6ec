/*
 * Process-wide application object that keeps itself in a static field and initializes the app's
 * managers in a fixed order in onCreate. It also registers a listener that logs out and opens the
 * login page when an INVALID event arrives while a user is logged in. The version and channel
 * strings are looked up on first request and cached. onLogin binds the push alias to the login
 * user's mobile and requests user details; onLogout unbinds it and clears the database,
 * preferences and cache managers.
 */
package com.nortalor.ysn;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXCacheDataManager;
import com.nortalor.ysn.model.QXCityDbManager;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXDeviceInfoManager;
import com.nortalor.ysn.model.QXEventManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.model.QXPushManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.model.QXSPManager;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.model.QXStatisticsManager;
import com.nortalor.ysn.model.QXThirdPartManager;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.model.event.QXEvent;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;

public class QXApplication extends Application {
    private static final String TAG = "QXApplication";
    /**
     * Used when versionName cannot be read or comes back null or empty.
     */
    private static final String DEFAULT_VERSION = "1.0.0";

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static QXApplication instance;
    /** Glide takes its view tag id once per process. */
    private static boolean glideTagSet;

    /**
     * Null until the first getAppVersion call, then cached for the life of this object.
     */
    private String appVersion;
    private String appChannel;

    /**
     * 登录失效（4017）：退出登录并打开登录界面
     */
    private final QXEvent invalidEvent = new QXEvent() {
        @Override
        public void onReceived(EventEntity eventEntity) {
            // Other event types, and INVALID events arriving while no user is logged in, are
            // ignored; logout runs before the login page opens.
            if (eventEntity.getType() == EventType.INVALID && QXDbManager.getInstance().isLogin()) {
                QXLogUtils.i(TAG, "onReceived() login is invalid");
                onLogout();
                QXActivityManager.openLoginPage(QXApplication.this);
            }
        }
    };

    public static QXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any manager is initialized, so getInstance is already non-null while they set
        // up.
        instance = this;
        QXSPManager.getInstance().init(this);
        QXDbManager.getInstance().init(this);
        QXCacheDataManager.getInstance().init(this);
        QXDeviceInfoManager.getInstance().init(this);
        QXStatisticsManager.getInstance().init(this);
        QXThirdPartManager.getInstance().init(this);
        QXShareManager.getInstance().init();
        QXPushManager.getInstance().init(this);
        QXLocationManager.getInstance().init();
        // The flag is static and outlives this instance, so QXLoadManager.init runs at most once
        // per process even if onCreate runs again.
        if (!glideTagSet) {
            QXLoadManager.init(this);
            glideTagSet = true;
        }
        QXCityDbManager.getInstance().init(this);
        // Registered last, after QXDbManager, which the listener queries, has been initialized.
        QXEventManager.register(invalidEvent);
    }

    public String getAppVersion() {
        if (appVersion == null) {
            try {
                appVersion = QXUtils.toAscii(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                QXLogUtils.e(TAG, "getAppVersion() " + e.getMessage());
            }
            // Catches both a failed lookup and a null or empty result; the default is then cached,
            // so the package manager is queried at most once.
            if (appVersion == null || appVersion.isEmpty()) {
                appVersion = DEFAULT_VERSION;
            }
        }
        return appVersion;
    }

    public String getAppChannel() {
        if (appChannel == null) {
            // If QXUtils.getAppChannel returns null, nothing is cached and the lookup repeats on
            // the next call.
            appChannel = QXUtils.getAppChannel();
        }
        return appChannel;
    }

    /**
     * 登录成功：以手机号为推送别名，获取并保存用户详情（含邀请码）；保存时的 UPDATE 事件更新界面
     */
    public void onLogin() {
        UserInfoEntity user = QXDbManager.getInstance().getLoginUserInfo();
        if (user != null) {
            QXPushManager.getInstance().registerAlias(this, user.getMobile());
        }
        new QXRequestManager().requestUserDetails(this, null);
    }

    /**
     * 退出登录：清除登录用户、需要清除的设置和缓存
     */
    public void onLogout() {
        // Read before QXDbManager.onLogout runs, so the user's mobile is still available for
        // unregistering the push alias.
        UserInfoEntity user = QXDbManager.getInstance().getLoginUserInfo();
        if (user != null) {
            QXPushManager.getInstance().unRegisterAlias(this, user.getMobile());
        }
        QXDbManager.getInstance().onLogout();
        QXSPManager.getInstance().onLogout();
        QXCacheDataManager.getInstance().onLogout();
    }
}
