/*
 * Base class for one HTTP request. Subclasses supply the Observable built from the API interface
 * and the Subscriber that consumes results, and send hands both to the shared client. The class
 * also acts as the map step in the client's Rx chain.
 */
package com.nortalor.ysn.model.net;

import com.nortalor.ysn.model.QXApiManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class NetRequestManager<T> implements Func1<QXHttpResult<T>, QXHttpResult<T>> {

    /**
     * 获取RxJava的Observable，用于实际的Http访问
     * @param apiManager
     * @return
     */
    public abstract Observable getObservable(QXApiManager apiManager);

    /**
     * 获取RxJava的Subscriber，用于订阅HTTP反馈
     * @return
     */
    public abstract Subscriber getSubscriber();

    /**
     * 通知HttpClient发送Http请求
     */
    public void send() {
        QXHttpClient.getInstance().doHttp(this);
    }

    @Override
    public QXHttpResult<T> call(QXHttpResult<T> httpResult) {
        // Results pass through unchanged unless a subclass overrides this.
        return httpResult;
    }
}
