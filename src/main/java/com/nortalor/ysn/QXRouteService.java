/*
 * Started service that handles one action per start command. A toast is shown with the application
 * context, while dialogs and shares need the activity QXActivityManager reports as current and are
 * dropped if there is none or it is finishing. Each payload is read as a Serializable extra keyed
 * by its class's canonical name. After dispatch the service stops itself for that start id and
 * asks not to be restarted.
 */
package com.nortalor.ysn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortalor.ysn.bean.common.DialogEntity;
import com.nortalor.ysn.bean.common.ShareEntity;
import com.nortalor.ysn.bean.common.ToastEntity;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.model.QXURLRouteManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;

/**
 * 处理 QXURLRouteManager 的 /toast、/dialog、/share 链接发出的意图：提示、对话框、分享
 */
public class QXRouteService extends Service {
    private static final String TAG = "QXRouteService";
    /**
     * A sender must use these exact strings as the intent action; any other action falls through
     * all branches and the service just stops.
     */
    public static final String ACTION_REDIRECT_TOAST = "com.quxian.ysn.intent.ACTION_REDIRECT_TOAST";
    public static final String ACTION_REDIRECT_DIALOG = "com.quxian.ysn.intent.ACTION_REDIRECT_DIALOG";
    public static final String ACTION_SHARE = "com.quxian.ysn.intent.ACTION_SHARE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null action, which matches no branch.
        String action = intent != null ? intent.getAction() : null;
        QXLogUtils.i(TAG, "onStartCommand() action = " + action);
        if (ACTION_REDIRECT_TOAST.equals(action)) {
            showToast((ToastEntity) intent.getSerializableExtra(ToastEntity.class.getCanonicalName()));
        } else if (ACTION_REDIRECT_DIALOG.equals(action)) {
            showDialog((DialogEntity) intent.getSerializableExtra(DialogEntity.class.getCanonicalName()));
        } else if (ACTION_SHARE.equals(action)) {
            share((ShareEntity) intent.getSerializableExtra(ShareEntity.class.getCanonicalName()));
        }
        // stopSelf with startId stops the service only if no newer start request has arrived, so a
        // queued command still gets handled.
        stopSelf(startId);
        // If the process is killed, the service is not recreated to redeliver the intent.
        return START_NOT_STICKY;
    }

    private void showToast(ToastEntity toast) {
        QXLogUtils.i(TAG, "showToast() toast = " + toast);
        // A missing extra or an empty message shows nothing.
        if (toast == null || TextUtils.isEmpty(toast.getMessage())) {
            return;
        }
        QXToastUtil.showToast(getApplicationContext(), toast.getMessage());
    }

    private void showDialog(DialogEntity dialog) {
        QXLogUtils.i(TAG, "showDialog() dialog = " + dialog);
        // A dialog needs an activity window, so it is built on the current activity rather than
        // this service's context.
        final Activity activity = QXActivityManager.getInstance().getCurrentActivity();
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(dialog.getTitle())
                .setMessage(dialog.getMessage())
                .setCancelable(dialog.isCancelable());
        // Each button is added only when present and effective; with none, the dialog closes only
        // by cancel, and only if it is cancelable.
        if (dialog.getNegativeButton() != null && dialog.getNegativeButton().isEffective()) {
            builder.setNegativeButton(dialog.getNegativeButton().getTitle(), getButtonListener(activity, dialog.getNegativeButton()));
        }
        if (dialog.getNeutralButton() != null && dialog.getNeutralButton().isEffective()) {
            builder.setNeutralButton(dialog.getNeutralButton().getTitle(), getButtonListener(activity, dialog.getNeutralButton()));
        }
        if (dialog.getPositiveButton() != null && dialog.getPositiveButton().isEffective()) {
            builder.setPositiveButton(dialog.getPositiveButton().getTitle(), getButtonListener(activity, dialog.getPositiveButton()));
        }
        builder.show();
    }

    /**
     * 按钮点击：关闭对话框，有链接时打开链接
     */
    private DialogInterface.OnClickListener getButtonListener(final Activity activity, final DialogEntity.ButtonBean button) {
        // The listener keeps the activity that showed the dialog, so a link opens from it even if
        // another activity has since become current.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // A button without a URL only dismisses the dialog.
                if (!TextUtils.isEmpty(button.getUrl())) {
                    QXURLRouteManager.openUrl(activity, button.getUrl());
                }
            }
        };
    }

    private void share(ShareEntity share) {
        QXLogUtils.i(TAG, "share() share = " + share);
        Activity activity = QXActivityManager.getInstance().getCurrentActivity();
        if (share == null || activity == null || activity.isFinishing()) {
            return;
        }
        QXShareManager.QXShareImage image = new QXShareManager.QXShareImage();
        image.setImageUrl(share.getImg());
        // Comparing from the constant keeps a null type safe; it falls through to the warning
        // branch.
        if (QXShareManager.TYPE_SHARE_WECHAT.equals(share.getType())) {
            QXShareManager.getInstance().shareToWeixin(activity, share.getTitle(), share.getDesc(), image, share.getUrl(), "", null);
        } else if (QXShareManager.TYPE_SHARE_WXCIRCLE.equals(share.getType())) {
            QXShareManager.getInstance().shareToMoments(activity, share.getTitle(), share.getDesc(), image, share.getUrl(), "", null);
        } else if (QXShareManager.TYPE_SHARE_SYSTEM.equals(share.getType())) {
            // The system share passes title, description and URL but no image.
            QXShareManager.getInstance().shareBySystem(activity, share.getTitle(), share.getDesc(), share.getUrl(), null);
        } else {
            QXLogUtils.w(TAG, "share() unsupported type = " + share.getType());
        }
    }
}
