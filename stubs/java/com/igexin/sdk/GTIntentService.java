/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry reached here serves; there
 * is no push server here either. Written from the app's callers (QXPushManager and
 * QXGTIntentService), not from Getui's code.
 *
 * GTIntentService is the base of the app's service that receives the SDK's events. It works like
 * android.app.IntentService: each Intent it is started with is one event, handled in arrival order
 * on the main thread (so a Robolectric run sees the effect at once), after which the service stops
 * itself once no later start is pending. The events, as Intent extras:
 *
 *   extra "com.igexin.sdk.extra.EVENT" (String), one of
 *     "client_id": extra "com.igexin.sdk.extra.CLIENT_ID" (String)  -> onReceiveClientId
 *     "message":   extra "com.igexin.sdk.extra.PAYLOAD" (byte[])    -> onReceiveMessageData
 *
 * The constants below hold these names; newIntent builds such an Intent. PushManager.initialize
 * and registerPushIntentService start the registered service with a "client_id" event, as the SDK
 * does once it has a client id. An app or test hands over a pushed message the same way, e.g.
 *   startService(GTIntentService.newMessageIntent(context, QXGTIntentService.class, bytes))
 * or, under Robolectric, Robolectric.buildService(QXGTIntentService.class, intent).create()
 *   .startCommand(0, 1)
 * (Robolectric records services started with startService without running them, so a test runs
 * the recorded Intent, shadowOf(application).getNextStartedService(), that way.)
 * Intents without a known event are ignored.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_EVENT = "com.igexin.sdk.extra.EVENT";
    public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.extra.CLIENT_ID";
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.extra.PAYLOAD";
    public static final String EVENT_CLIENT_ID = "client_id";
    public static final String EVENT_MESSAGE = "message";

    /** The SDK has given this device its client id. */
    public abstract void onReceiveClientId(Context context, String clientId);

    /** A pass-through message has arrived. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public static Intent newClientIdIntent(Context context, Class<? extends GTIntentService> service, String clientId) {
        return new Intent(context, service)
                .putExtra(EXTRA_EVENT, EVENT_CLIENT_ID)
                .putExtra(EXTRA_CLIENT_ID, clientId);
    }

    public static Intent newMessageIntent(Context context, Class<? extends GTIntentService> service, byte[] payload) {
        return new Intent(context, service)
                .putExtra(EXTRA_EVENT, EVENT_MESSAGE)
                .putExtra(EXTRA_PAYLOAD, payload);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onHandleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_CLIENT_ID.equals(event)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (EVENT_MESSAGE.equals(event)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
