package com.core.sdk.itf;

/**
 * Result of one request, in the order SDKDataFilter calls it: onBackResult with the raw response,
 * then onSuccess (code 200) or both onError forms; onFail for transport and parse failures.
 */
public interface IResultCallback<T> {

    void onSuccess(T result);

    void onError(String msg);

    void onFail(String reason);

    default void onError(String code, String msg) {
    }

    default void onBackResult(String response) {
    }
}
