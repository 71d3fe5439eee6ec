/*
 * Stand-in for Tencent Bugly (com.tencent.bugly:crashreport_upgrade). The served AAR (1.4.5) fails
 * bytecode verification under Robolectric, and its crash-report and upgrade servers cannot be
 * reached from here: init and the channel are only logged.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init appId = " + appId + ", debug = " + isDebug);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "setAppChannel " + channel);
    }
}
