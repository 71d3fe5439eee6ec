/*
 * Rx subscriber that relays events to an optional HttpCallback: start, each emitted item as a
 * success, completion, and errors as a message string. Every callback is skipped when no listener
 * was given, and the context argument is not stored.
 */
package com.nortalor.ysn.model.net;

import android.content.Context;

import com.nortalor.ysn.utils.QXLogUtils;

import rx.Subscriber;

/**
 * 封装了常规Http返回的处理，如果Http反馈结果是此Subscriber，则直接可以通过接口回调返回正确或错误的Https请求结果
 * @param <T>
 */
public class QXHttpSubscriber<T> extends Subscriber<T> {

    private HttpCallback mCallBackListener = null;

    public QXHttpSubscriber(Context cxt, HttpCallback mCallBackListener) {
        this.mCallBackListener = mCallBackListener;
    }

    @Override
    public void onStart() {
        if (mCallBackListener != null) {
            mCallBackListener.onStar();
        }
    }

    @Override
    public void onCompleted() {
        if (mCallBackListener != null) {
            mCallBackListener.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mCallBackListener != null) {
            mCallBackListener.onCompleted();
        }
        QXLogUtils.i("sub", "caused : " + (e.getCause() != null ? e.toString() : ""));
        if (mCallBackListener != null) {
            String message = e != null ? e.getMessage() : "";
            // An unknown-host failure is replaced with a user-facing message asking the user to
            // check the network connection. Any other error passes along its own message, which
            // may be null.
            if (e != null
                    && e.getClass().getName().equalsIgnoreCase("java.net.UnknownHostException")) {
                message = "请求失败,请检查网络连接";
            }
            mCallBackListener.onError(message);
        }
    }

    @Override
    public void onNext(T t) {
        if (mCallBackListener != null) {
            mCallBackListener.onSuccess(t);
        }
    }
}
