/*
 * Declares the callbacks a game implements to receive results from the aggregation layer; several
 * report an int result code, and others hand over a message, an NTToken after login or account
 * switch, a product query list or an adult flag.
 */
package com.lanlevio.platfrom.platform;

import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.List;

/**
 * 游戏接收聚合层结果的回调
 */
public interface YZXInitCallback {

    void onInitResult(int code, String message);

    void onLoginResult(int code, NTToken token);

    void onSwitchAccount(NTToken token);

    void onLogout();

    void onPayResult(int code, String message);

    void onSubmitExtraDataResult(int code);

    void onProductQueryResult(List<NTProductQueryResult> list);

    void onGMStoreResult(int code, String message);

    void onAdRewardVerify();

    void onAuthentication(int resultCode, boolean adult);

    void onExit();
}
