package com.core.sdk.platfrom;

/**
 * TopManager's results: codes through onResult, a login through onAuthResult.
 */
public interface TopCallbackListener {

    void onResult(int result, String message);

    void onAuthResult(TopToken token);
}
