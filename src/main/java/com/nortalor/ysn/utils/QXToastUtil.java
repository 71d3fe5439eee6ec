/*
 * Shows short messages through one shared Toast with a custom layout, reused across calls. Each
 * call sets the text, places the toast near the bottom and starts an animation loaded from
 * resources on its view. The static fields persist between calls, and the view is rebuilt when a
 * call comes from a thread other than the one that last built it.
 */
package com.nortalor.ysn.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.ysn.R;

public class QXToastUtil {
    private static Toast toast;
    private static TextView toastMsgView;
    private static Thread mThread;
    private static View toastView;

    public static void cancelToast() {
        if (null == toast) {
            return;
        }
        toast.cancel();
    }

    public static void showToast(Context context, String msg) {
        // The application context is used where available, so the static view and Toast do not
        // hold on to an Activity.
        Context appContext = context.getApplicationContext();
        if (null != appContext) {
            context = appContext;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Runs on the first call or when either field is null; it creates the Toast and view and
        // records the current thread for checkThread.
        if (null == toast || null == toastMsgView) {
            mThread = Thread.currentThread();
            toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            toast = new Toast(context);
            toast.setView(toastView);
            toastMsgView = (TextView) toastView.findViewById(R.id.message);
        }
        // 换了线程则重新创建视图
        if (!checkThread()) {
            // The Toast object itself is kept; only its view is inflated again and the current
            // thread recorded.
            cancelToast();
            mThread = Thread.currentThread();
            toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            toast.setView(toastView);
            toastMsgView = (TextView) toastView.findViewById(R.id.message);
        }
        toastMsgView.setText(msg);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.toast_rotate_infinite);
        toastView.setAnimation(animation);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Placed at the bottom, offset 150 pixels upward.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
        toastView.startAnimation(animation);
    }

    public static void showToast(Context mContext, int resId) {        //调用重载的showToast(context,str)
        showToast(mContext, mContext.getString(resId));
    }


    private static boolean checkThread() {
        if (mThread == Thread.currentThread()) {
            return true;
        } else {
            return false;
        }
    }
}
