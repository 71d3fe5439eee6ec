/*
 * OkHttp interceptor that logs each call at the current level. NONE passes the call straight
 * through. BASIC logs the method and URL, then the status, URL and time taken. BODY also logs
 * request and response bodies that isPlaintext accepts.
 */
package com.nortalor.ysn.model.net;

import com.nortalor.ysn.utils.QXLogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印HTTP请求和返回的日志，返回内容只读取缓冲的副本，不消费原始内容
 */
public class QXHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "QXHttpLogging";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum QXLevel {
        NONE,
        BASIC,
        BODY
    }

    /**
     * volatile so that a level set on one thread is seen by calls running on OkHttp's threads.
     */
    private volatile QXLevel level = QXLevel.NONE;

    public void setLevel(QXLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == QXLevel.NONE) {
            return chain.proceed(request);
        }
        QXLogUtils.i(TAG, "--> " + request.method() + " " + request.url());
        RequestBody requestBody = request.body();
        if (level == QXLevel.BODY && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a local buffer only for logging; proceed writes it again
            // for the network.
            requestBody.writeTo(buffer);
            QXLogUtils.i(TAG, QXNetRequestInterceptor.isPlaintext(buffer)
                    ? buffer.readString(charsetOf(requestBody.contentType()))
                    : "(binary " + requestBody.contentLength() + "-byte body omitted)");
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 250,400,000 ns logs as
        // 250ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        QXLogUtils.i(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        ResponseBody responseBody = response.body();
        if (level == QXLevel.BODY && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE loads the whole body into the source's buffer without
            // consuming it.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            if (QXNetRequestInterceptor.isPlaintext(buffer)) {
                // Reading a clone leaves the buffer unread for the caller; response bodies that
                // are not plaintext are not logged.
                QXLogUtils.i(TAG, buffer.clone().readString(charsetOf(responseBody.contentType())));
            }
        }
        return response;
    }

    private static Charset charsetOf(MediaType contentType) {
        // Defaults to UTF-8 when there is no content type or the content type names no charset.
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }
}
