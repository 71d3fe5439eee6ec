/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (see GTIntentService for why the
 * SDK is a stand-in and for the Intent that carries events to the app's service).
 *
 * initialize starts the given push service (the process the SDK's core would live in) and gives
 * the device its client id: made once (32 hex digits from a random UUID) and kept in the
 * SharedPreferences file "igexin_sdk_stand_in" (key "client_id"), so it stays the same across
 * runs, as the SDK's does. Once both initialize and registerPushIntentService have run, the
 * registered GTIntentService is started with the client id. bindAlias and unBindAlias keep the
 * alias in the same file (key "alias"), as the server would; there is no server to send it to.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_sdk_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIAS = "alias";

    private static PushManager instance;

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<? extends Service> pushService) {
        if (pushService != null) {
            try {
                context.startService(new Intent(context, pushService));
            } catch (RuntimeException e) {
                // Background start refused (Android 8+) or the service is not declared.
                Log.w(TAG, "cannot start push service " + pushService.getName() + ": " + e);
            }
        }
        initialized = true;
        deliverClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        deliverClientId(context);
    }

    /** Binds the alias to this device; false when the alias is empty or the SDK is not initialised. */
    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias) || !initialized) {
            return false;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    /**
     * Unbinds the alias from this device (isSelf true) or from every device bound to it (false);
     * here there is only this device. False when the alias is not the one bound.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (TextUtils.isEmpty(alias) || !initialized) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        if (!alias.equals(prefs.getString(KEY_ALIAS, null))) {
            return false;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        return true;
    }

    private void deliverClientId(Context context) {
        if (!initialized || intentService == null) {
            return;
        }
        Intent intent = GTIntentService.newClientIdIntent(context, intentService, clientId(context));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + intentService.getName() + ": " + e);
        }
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
