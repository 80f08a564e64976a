/*
 * The game implements these to receive SDK outcomes: init, login, pay and extra-data results carry
 * an int code, and account switches carry a TopToken.
 */
package com.core.sdk.itf;

import com.core.sdk.platfrom.TopToken;

/**
 * Results the SDK reports to the game.
 */
public interface TopSDKCallback {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, TopToken token);

    void onSwitchAccount(TopToken token);

    void onLogout();

    void onPayResult(int code, String message);

    void onExit();

    void onSubmitExtraDataResult(int code);
}
