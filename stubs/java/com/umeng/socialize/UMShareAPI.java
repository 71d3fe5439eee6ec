/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry reached here serves.
 * The SDK hands a link to WeChat, a host app that is not on this machine either, so here a share
 * hands the link to whatever the device offers through Android's ACTION_SEND chooser (see
 * ShareAction). Written from the app's callers (QXShareManager), not from Umeng's code.
 */
package com.umeng.socialize;

import android.content.Context;

/** The SDK's entry object; nothing here needs setting up, so it only keeps the context. */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new UMShareAPI(appContext != null ? appContext : context);
        }
        return instance;
    }
}
