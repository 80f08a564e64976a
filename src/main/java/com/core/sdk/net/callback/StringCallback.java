package com.core.sdk.net.callback;

/**
 * Result of one HTTP request, delivered on the main thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String response);

    public abstract void onFailure(Exception e);
}
