/*
 * Provides a device identifier that stays the same across launches: it is kept in a static field
 * and saved in shared preferences under KEY_UUID. init fills the field from preferences, and only
 * when that is empty generates one with generateOpenUDID and saves it. getDeviceId runs init with
 * the application instance when the field is still empty.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.nortalor.ysn.QXApplication;

import java.math.BigInteger;
import java.security.SecureRandom;

public class QXDeviceInfoManager {

    private static final String TAG = "QXDeviceInfoManager";

    private static final String KEY_UUID = "ysnuuid";

    private static QXDeviceInfoManager mInstance;

    private static String mUdid = "";

    private synchronized String generateOpenUDID(Context context) {
        String openUDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID 缺失、为已知的重复值或过短时，改用随机值
        if ((openUDID == null) || openUDID.equals("9774d56d682e549c") || (openUDID.length() < 15)) {
            final SecureRandom random = new SecureRandom();
            // 64 random bits as lowercase hex without leading zeros, so the result has at most 16
            // characters; a value below 2^60 gives 15 or fewer.
            openUDID = new BigInteger(64, random).toString(16);
        }
        Log.i(TAG, "generateOpenUDID() openUDID = " + openUDID);

        return openUDID;
    }

    public static QXDeviceInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new QXDeviceInfoManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        if (TextUtils.isEmpty(mUdid)) {
            mUdid = QXSPManager.getInstance().getString(KEY_UUID, "");
        }
        if (TextUtils.isEmpty(mUdid)) {
            mUdid = generateOpenUDID(context);
            QXSPManager.getInstance().saveString(KEY_UUID, mUdid);
        }
    }


    public String getDeviceId() {
        if (TextUtils.isEmpty(mUdid)) {
            init(QXApplication.getInstance());
        }
        return mUdid;
    }


}
