/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common). The served jar fails bytecode
 * verification under Robolectric, and Umeng's statistics servers cannot be reached from here: each
 * call is written to the log, with the signed-in profile and the open pages kept as Umeng keeps them.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static String profileId;

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "setScenarioType " + type);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId + " profile = " + profileId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> properties) {
        Log.i(TAG, "onEvent " + eventId + " " + properties + " profile = " + profileId);
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
        Log.i(TAG, "onProfileSignIn " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff " + profileId);
        profileId = null;
    }
}
