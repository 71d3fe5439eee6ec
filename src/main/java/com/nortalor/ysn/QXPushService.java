/*
 * Does nothing of its own: onBind returns null, so clients cannot bind to it.
 */
package com.nortalor.ysn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送SDK的自定义推送服务（由 PushManager.initialize 指定），本身不处理业务
 */
public class QXPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
