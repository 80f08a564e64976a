/*
 * onResult passes init and pay codes on with their message, reports login failure as 5 with no
 * token and forwards role-report codes without the message; any other code is dropped. A
 * successful login arrives separately through onAuthResult and is reported as code 4 with the
 * token.
 */
package com.core.sdk.platfrom;

import com.core.sdk.itf.TopSDKCallback;

/**
 * Turns TopManager's result codes into TopSDKCallback calls.
 */
public class PlatformBindTop implements TopCallbackListener {

    private final TopSDKCallback callback;

    public PlatformBindTop(TopSDKCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int result, String message) {
        switch (result) {
            case 1: //初始化成功
            case 2: //初始化失败
                callback.onInitResult(result, message);
                break;
            case 5: //登录失败或取消
                // The message is not passed on; the game gets only the code.
                callback.onLoginResult(5, null);
                break;
            case 8: //登出
                callback.onLogout();
                break;
            case 10: //支付成功
            case 11: //支付失败或取消
                callback.onPayResult(result, message);
                break;
            case 37:
            case 38:
            case 39: //角色上报
                callback.onSubmitExtraDataResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthResult(TopToken token) {
        callback.onLoginResult(4, token);
    }
}
