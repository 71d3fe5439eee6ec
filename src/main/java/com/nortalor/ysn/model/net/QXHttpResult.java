/*
 * Generic envelope for server replies, holding an int code, a message and a typed data payload; it
 * exposes only getters and a toString for logging.
 */
package com.nortalor.ysn.model.net;

/**
 * 服务端返回的统一结构：{code, message, data}，code 为 2000 表示成功
 */
public class QXHttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "QXHttpResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
