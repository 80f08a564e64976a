/*
 * Builds and sends the SDK's HTTP calls to the platform server: login, registration, phone
 * binding, role reporting, heartbeat, payment and order queries. Each public method adds the
 * shared ParameterMap entries into the caller's map, turns the map into JSON and passes it with
 * one fixed path to toPost. toPost joins that path to SDKManager's base URL, encrypts the body
 * with AesUtil, and sends it as an async POST through RequestManager. Replies go through
 * SDKDataFilter to the caller's IResultCallback.
 */
package com.core.sdk.manager.mvp;

import android.content.Context;
import android.util.Log;

import com.core.sdk.base.mvp.SDKDataFilter;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.net.ParameterMap;
import com.core.sdk.net.callback.StringCallback;
import com.core.sdk.net.core.Request;
import com.core.sdk.net.core.RequestManager;
import com.core.sdk.utils.AesUtil;
import com.core.sdk.utils.SDKGsonUtil;

import java.util.Map;

/**
 * Has no fields, so each instance from create() behaves the same and none holds data between
 * calls.
 */
public class TopSDKModule {

    public static TopSDKModule create() {
        return new TopSDKModule();
    }

    /**
     * topInitSDK
     *
     * @param callback
     * @param params
     */
    public void initTopSDK(final Context context, IResultCallback callback, Map<String, Object> params) {
        // putAll changes the caller's map, and shared parameters overwrite any caller entry with
        // the same key before the map is turned into JSON.
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Init, role reporting, heartbeat, pay config, pay calculation, voucher list and
        // user-center URL pass a null context to the request; the other endpoints pass the
        // caller's context.
        toPost(null, "/comm/init", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * submitInfo
     *
     * @param callback
     * @param params
     */
    public void submitInfo(final Context context, IResultCallback callback, Map<String, Object> params) {
        // Posts role info to "/user/collinfo".
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        toPost(null, "/user/collinfo", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * heartBeat
     *
     * @param callback
     * @param params
     */
    public void heartBeat(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Posts the map that YZXTopSDK.heartBeat builds, with "openid", plus the shared
        // parameters; this is one of the null-context calls.
        toPost(null, "/user/heartBeat", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topGetOrderSimulate
     *
     * @param callback
     * @param params
     */
    public void topGetOrderSimulate(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Posts to the simulated-pay endpoint with the caller's context.
        toPost(context, "/pay/simulate", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * getUserInfo
     *
     * @param callback
     * @param params
     */
    public void getUserInfo(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Sends the map to the token-login endpoint; the reply reaches the callback only through
        // SDKDataFilter.
        toPost(context, "/user/logintoken", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topGuestLogin
     *
     * @param callback
     * @param params
     */
    public void topGuestLogin(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Guest login takes only the caller's map and the shared parameters; it sends no extra
        // fields of its own.
        toPost(context, "/user/loginvisitor", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topAccountLogin
     *
     * @param callback
     * @param params
     */
    public void topAccountLogin(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Account login sends whatever credentials the caller put in params, inside the
        // AES-encrypted JSON body.
        toPost(context, "/user/login", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * randomAccount
     *
     * @param callback
     * @param params
     */
    public void randomAccount(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Asks the server for a random account; the request flow matches the other login calls.
        toPost(context, "/user/randomaccount", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * payConfig
     *
     * @param callback
     * @param params
     */
    public void payConfig(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Pay config is fetched with a null context, unlike the order endpoints below.
        toPost(null, "/pay/config", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * payMoneyCalculation
     *
     * @param callback
     * @param params
     */
    public void payMoneyCalculation(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Amount calculation also uses a null context; the callback gets the filtered reply.
        toPost(null, "/pay/calculation", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * getVoucher
     *
     * @param callback
     * @param params
     */
    public void getVoucher(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // The voucher list is requested from the game path rather than the pay path.
        toPost(null, "/game/voucherList", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topCheckCode
     *
     * @param callback
     * @param params
     */
    public void topCheckCode(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Sends the code the caller supplies to the check-code endpoint.
        toPost(context, "/comm/checkcode", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * phoneLogin
     *
     * @param callback
     * @param params
     */
    public void topPhoneLogin(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Phone login posts with the caller's context, like the other login endpoints.
        toPost(context, "/user/loginphone", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topAccountRegister
     *
     * @param callback
     * @param params
     */
    public void topAccountRegister(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Registration data comes only from the caller's map plus the shared parameters.
        toPost(context, "/user/register", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topAccountRePwd
     *
     * @param callback
     * @param params
     */
    public void topAccountChangePw(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // The password-change fields are whatever the caller put in params.
        toPost(context, "/user/changepassword", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topGetOrder
     *
     * @param callback
     * @param params
     */
    public void topGetOrder(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Order creation; its result is passed on through SDKDataFilter like every other reply.
        toPost(context, "/pay/dopay", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topCheckOrder
     *
     * @param callback
     * @param params
     */
    public void topCheckOrder(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Order status lookup; the caller supplies the order fields in params.
        toPost(context, "/pay/orderstatus", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topResetPassword
     *
     * @param callback
     * @param params
     */
    public void topResetPassword(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Password reset posts to its own endpoint, separate from the password change above.
        toPost(context, "/user/resetpassword", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topBindAccount
     *
     * @param callback
     * @param params
     */
    public void topBindAccount(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Account binding posts to the username-reset endpoint.
        toPost(context, "/user/resetusername", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topUserCenterWeb
     *
     * @param callback
     * @param params
     */
    public void topUserCenterWeb(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Fetches the user-center URL with a null context.
        toPost(null, "/user/ucurl", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topGetCode
     *
     * @param callback
     * @param params
     */
    public void topGetCode(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Requests a validation code, which topCheckCode can later submit.
        toPost(context, "/comm/validatecode", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topAuthentication
     *
     * @param callback
     * @param params
     */
    public void topAuthentication(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Real-name data is sent inside the encrypted JSON body like every other request.
        toPost(context, "/user/authentication", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topBindNewPhone
     *
     * @param callback
     * @param params
     */
    public void topBindNewPhone(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Binds a new phone; rebinding uses its own endpoint below.
        toPost(context, "/user/bindphone", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * topBindPhoneAgain
     *
     * @param callback
     * @param params
     */
    public void topBindPhoneAgain(final Context context, IResultCallback callback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(context).getParameterMap());
        // Rebinds a phone through the reset-bind endpoint.
        toPost(context, "/user/resetbindphone", SDKGsonUtil.GsonString(params), callback);
    }

    /**
     * 请求网络
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    private void toPost(Context context, String url, String params, final IResultCallback callback) {

        // Logs the full request URL for debugging.
        Log.d("网络请求 url:", SDKManager.getBaseUrl() + url);
        // The whole JSON string is AES-encoded before it is set as the POST params, so the server
        // receives no plain fields.
        Request request = new Request.Builder()
                .setUrl(SDKManager.getBaseUrl() + url)
                .setContext(context)
                .setParams(AesUtil.encode(params))
                .setRequestType(Request.RequestType.POST)
                .setCallback(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // SDKDataFilter decides whether the response counts as success and calls
                        // the matching callback method.
                        SDKDataFilter.create().filter(response, callback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        // Network failures reach the caller as onFail with an empty message; the
                        // exception is only printed to the stack trace.
                        callback.onFail("");
                    }
                }).build();
        // The request runs asynchronously; toPost returns before any callback fires.
        RequestManager.getInstance().executeRequest(request);
    }

}
