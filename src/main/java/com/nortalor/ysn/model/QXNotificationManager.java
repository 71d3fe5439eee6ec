/*
 * Turns a MsgEntity into a system notification that opens HomeActivity with the message attached.
 * showNotify builds the Intent and picks a title, showNotification filters out empty text and
 * posts, and genreNotification assembles the Notification around a PendingIntent. The singleton
 * holds the system NotificationManager, fetched once from the application context.
 */
package com.nortalor.ysn.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.ui.HomeActivity;
import com.nortalor.ysn.utils.QXLogUtils;

public class QXNotificationManager {
    private static final String TAG = "QXNotificationManager";
    private static QXNotificationManager mInstance;

    private NotificationManager mNotificationManager;

    private QXNotificationManager() {
        mNotificationManager = (NotificationManager) QXApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示通知
     */
    private void showNotification(Context context, Intent intent, String msgTitle, String msgContent, int notifyId) {
        QXLogUtils.i(TAG, "showNotification "+ " title = " + msgTitle
                + ", content = " + msgContent
                +", notifyId = " + notifyId);

        // Nothing is posted when both title and content are null or empty; either one is enough.
        if (TextUtils.isEmpty(msgTitle) && TextUtils.isEmpty(msgContent)) {
            QXLogUtils.w(TAG, "showNotification "+" title和content===null");
            return;
        }

        Notification notification = genreNotification(context, intent, msgTitle, msgContent, notifyId);
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        mNotificationManager.notify(notifyId,notification);
    }

    /**
     * 创建Notification
     */
    private Notification genreNotification(Context context, Intent intent, String title, String content, int notifyId) {
        // Using notifyId as the request code with FLAG_UPDATE_CURRENT gives each id its own
        // PendingIntent, and a repeated id gets its extras replaced by the new Intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel removes the notification when it is tapped; the ticker reuses the title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        return builder.build();
    }

    public static QXNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new QXNotificationManager();
        }
        return mInstance;
    }

    public void showNotify(Context context, final MsgEntity msgEntity) {
        QXLogUtils.i(TAG, "showNotify() msgEntity = " + msgEntity);
        if (msgEntity == null) {
            QXLogUtils.i(TAG, "showNotify() failed, data is null.");
            return;
        }

        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.quxian.ysn.ACTION_NOTIFY_TASK");
        // The message travels under the class's canonical name as key, so the receiving activity
        // must read it with that same key.
        intent.putExtra(MsgEntity.class.getCanonicalName(), msgEntity);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity,
        // such as a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title;
        if (TextUtils.isEmpty(msgEntity.getTitle())) {
            title = "新消息";
        } else {
            title = msgEntity.getTitle();
        }

        // The id comes from msgEntity.hashCode(), so two messages with equal hashes share one
        // notification slot and the later one replaces the earlier.
        showNotification(context, intent, title, msgEntity.getContent(), msgEntity.hashCode());
    }
}
