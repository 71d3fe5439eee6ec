/*
 * Keeps the logged-in user's record in a local Realm database and in a static in-memory copy, and
 * answers login-state questions from that copy. Reads go through getLoginUserInfo, which fills
 * mUserInfo from the first stored row with a non-empty token when it is first needed. Writes go
 * through saveOrUpdateLoginUserInfo, which sets the copy, writes the table and posts an UPDATE
 * event. Each database call opens a Realm from the shared configuration and closes it in finally;
 * init calls Realm.init, which Realm requires before any instance is opened.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.text.TextUtils;

import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.db.LoginUserTable;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.utils.QXLogUtils;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class QXDbManager {

    private static final String TAG = "QXDbManager";

    private static QXDbManager instance;

    /**
     * Built by init, or here by getManager when still null; both use the same settings.
     */
    private RealmConfiguration mRealmConfiguration = null;
    private static final String DB_NAME = "ysn_user";
    private static final int DB_VERSION = 3;

    /**
     * Static cache of the logged-in user; null means not loaded yet or no user stored.
     */
    private static UserInfoEntity mUserInfo;

    private QXDbManager() {

    }

    private Realm getManager() {
        if (mRealmConfiguration == null) {
            // deleteRealmIfMigrationNeeded lets Realm delete the file when the schema no longer
            // matches, and the migration callback only logs, so a stored login can be lost on a
            // schema change.
            mRealmConfiguration = new RealmConfiguration.Builder()
                    .name(DB_NAME)
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(DB_VERSION)
                    .migration(new RealmMigration() {
                        @Override
                        public void migrate(DynamicRealm realm, long
                                oldVersion, long newVersion) {
                            QXLogUtils.i(TAG, "LoginUserDb need migrate, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
                        }
                    })
                    .build();
        }
        // Opens a new reference to the Realm; every caller here closes it in finally.
        return Realm.getInstance(mRealmConfiguration);
    }

    public static QXDbManager getInstance() {
        if (instance == null) {
            instance = new QXDbManager();
        }
        return instance;
    }


    public void init(Context context) {
        Realm.init(context);
        mRealmConfiguration = new RealmConfiguration.Builder()
                .name(DB_NAME)
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(DB_VERSION)
                .migration(new RealmMigration() {
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        QXLogUtils.i(TAG, "LoginUserDb need migrate, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
                    }
                }).build();
    }

    public void deleteLoginUserInfo() {
        Realm realm = getManager();
        try {
            realm.beginTransaction();
            // Removes every row of the table, not only the current user's.
            realm.delete(LoginUserTable.class);
            realm.commitTransaction();
        } catch (Exception e) {
            QXLogUtils.e(TAG, "deleteLoginUserInfo failed, " + e.toString());
        } finally {
            realm.close();
        }
    }

    public void saveOrUpdateLoginUserInfo(UserInfoEntity userInfoEntity) {
        QXLogUtils.i(TAG, "saveOrUpdateLoginUserInfo() userInfoEntity = " + userInfoEntity);
        if (userInfoEntity == null) {
            QXLogUtils.i(TAG, "saveOrUpdateLoginUserInfo() failed, data is null.");
            return;
        }
        // The cache is set before the write, so it holds the new data even if the transaction
        // fails, and the event below is posted either way.
        mUserInfo = userInfoEntity;
        Realm realm = getManager();
        try {
            realm.beginTransaction();
            LoginUserTable loginUserTable = userInfoEntity.getDbEntity();
            // Replaces the row with the same primary key, or inserts one if none exists.
            realm.copyToRealmOrUpdate(loginUserTable);
            realm.commitTransaction();
        } catch (Exception e) {
            QXLogUtils.e(TAG, "saveOrUpdateLoginUserInfo failed, " + e.toString());
        } finally {
            realm.close();
        }

        EventEntity<UserInfoEntity> eventEntity = new EventEntity<UserInfoEntity>(UserInfoEntity.class, EventType.UPDATE);
        eventEntity.setData(userInfoEntity);
        QXEventManager.post(eventEntity);
    }

    public UserInfoEntity getLoginUserInfo() {

        if (mUserInfo != null) {
            return mUserInfo;
        } else {
            UserInfoEntity userInfo = null;
            Realm realm = getManager();
            try {
                // Only a row with a non-empty token counts as a logged-in user.
                LoginUserTable loginUserTable = realm.where(LoginUserTable.class).isNotEmpty("token").findFirst();

                if (loginUserTable != null) {
                    // Copied into a plain entity before realm.close(), since managed Realm objects
                    // cannot be read after their Realm closes.
                    userInfo = new UserInfoEntity(loginUserTable);
                }
            } catch (Exception e) {
                QXLogUtils.e(TAG, "getLoginUserInfo failed, " + e.toString());
            } finally {
                realm.close();
            }

            // When no row matches, null is cached, so the next call queries the database again.
            mUserInfo = userInfo;
        }

        return mUserInfo;
    }

    public String getToken() {
        // Loads from the database on first use; the result is an empty string, never null, when
        // nobody is logged in.
        if (mUserInfo == null) {
            mUserInfo = getLoginUserInfo();
        }
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getToken())) {
            return mUserInfo.getToken();
        } else {
            return "";
        }
    }

    public String getUserId() {
        if (mUserInfo == null) {
            mUserInfo = getLoginUserInfo();
        }
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUid())) {
            return mUserInfo.getUid();
        } else {
            return "";
        }
    }

    public String getInviteCode() {
        if (mUserInfo == null) {
            mUserInfo = getLoginUserInfo();
        }
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getInviteCode())) {
            return mUserInfo.getInviteCode();
        } else {
            return "";
        }
    }

    public void updateToken(String token) {
        QXLogUtils.i(TAG, "updateToken() token = " + token);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Works only on a user already loaded into the cache; it does not read the database, so a
        // token given before any load is dropped.
        if (mUserInfo == null) {
            return;
        }
        // An unchanged token skips the write and the UPDATE event.
        if (token.equals(mUserInfo.getToken())) {
            return;
        }

        mUserInfo.setToken(token);
        saveOrUpdateLoginUserInfo(mUserInfo);
    }

    public boolean isLogin() {
        if (mUserInfo == null) {
            mUserInfo = getLoginUserInfo();
        }
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getToken())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRealName() {
        if (mUserInfo == null) {
            mUserInfo = getLoginUserInfo();
        }
        if (mUserInfo != null) {
            return mUserInfo.isRealName();
        } else {
            return false;
        }
    }

    public void onLogout() {
        QXLogUtils.i(TAG, "onLogout() ");
        // The cache is cleared before the rows are deleted; the event posted afterwards carries no
        // data, unlike the one posted on save.
        mUserInfo = null;
        deleteLoginUserInfo();
        EventEntity<UserInfoEntity> eventEntity = new EventEntity<UserInfoEntity>(UserInfoEntity.class, EventType.UPDATE);
        QXEventManager.post(eventEntity);
    }

}
