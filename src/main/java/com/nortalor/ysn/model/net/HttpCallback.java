/*
 * Callback contract for one HTTP request: start, completion, an error message, and a typed success
 * result.
 */
package com.nortalor.ysn.model.net;

public interface HttpCallback<T> {

    void onStar();

    void onCompleted();

    void onError(String err);

    void onSuccess(T tDate);
}
