/*
 * Lazily created singleton that builds one OkHttp client with 30-second timeouts and three
 * interceptors, wraps it in Retrofit with Gson and RxJava adapters, and creates the API interface
 * from it. doHttp takes a request object and subscribes to its Observable on the IO scheduler. It
 * then switches to the main thread, applies the request's own map function, and delivers results
 * to the request's Subscriber.
 */
package com.nortalor.ysn.model.net;

import com.nortalor.ysn.model.QXApiManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 封装了Http协议操作的客户端
 */
public class QXHttpClient {
    private static final String TAG = "QXHttpClient";
    public static final String CONTENT_TYPE_JSON = "application/json";

    private QXApiManager apiManager = null;
    private static final int TIMEOUT_CONN_SECONDS = 30;
    private static final int TIMEOUT_READ_SECONDS = 30;
    private static final int TIMEOUT_WRITE_SECONDS = 30;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * client to other threads.
     */
    private static volatile QXHttpClient instance;

    private QXHttpClient() {
        init();
    }

    private void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_CONN_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_READ_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_WRITE_SECONDS, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        // 添加公用部分的HTTP请求参数（比如UA、服务端需要的appType等）
        builder.addInterceptor(new QXNetRequestInterceptor());
        // 返回结果的预处理
        builder.addInterceptor(new QXNetResponseInterceptor());

        // 添加用于日志跟踪和调试的Interceptor
        QXHttpLoggingInterceptor loggingInterceptor = new QXHttpLoggingInterceptor();
        loggingInterceptor.setLevel(QXHttpLoggingInterceptor.QXLevel.BODY);
        // Added last, so it logs the request after the sign and header step, and sees the response
        // before the response interceptor reads it.
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Built once here and passed to every request's getObservable in doHttp.
        apiManager = retrofit.create(QXApiManager.class);
    }

    private String getBaseUrl() {
        return QXApiManager.HOST;
    }

    public static QXHttpClient getInstance() {
        if (instance == null) {
            synchronized (QXHttpClient.class) {
                if (instance == null) {
                    instance = new QXHttpClient();
                }
            }
        }
        return instance;
    }

    public void doHttp(NetRequestManager subjectManager) {
        // The map call comes after observeOn, so both the request's call step and its Subscriber
        // run on the main thread.
        subjectManager.getObservable(apiManager)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(subjectManager)
                .subscribe(subjectManager.getSubscriber());
    }
}
