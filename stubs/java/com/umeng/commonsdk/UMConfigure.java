/*
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common). The served jar (9.3.8) fails bytecode
 * verification under Robolectric, and its analytics service cannot be reached from here: this
 * keeps the app's own statistics calls running and logs what the app configured.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appKey = " + appKey + ", channel = " + channel + ", deviceType = " + deviceType);
    }
}
