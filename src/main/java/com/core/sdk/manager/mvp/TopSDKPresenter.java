/*
 * Presenter that sends each login, registration, password, phone-binding, order and payment
 * request to one TopSDKModule, passing the stored Context, a callback and a parameter map. It
 * turns the module's callbacks into string result tags, which it delivers to the attached
 * TopSDKView through onRequestResult. Most account flows show onError text as a toast and onFail
 * as a fixed network-error dialog. The three payment-setup flows instead send both kinds of error
 * to the view under one tag. Login, authentication and user-info flows check the error text for a
 * regulator phrase and then show a dialog that ends the process. Requests are independent: apart
 * from the Context and the module, which are set once in the constructor, no state is kept between
 * calls.
 */
package com.core.sdk.manager.mvp;

import android.app.ActivityManager;
import android.content.Context;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.module.CheckCodeModule;
import com.core.sdk.module.GuestBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;

import java.util.HashMap;
import java.util.Map;

public class TopSDKPresenter extends SDKBasePresenter<TopSDKView> {

    /**
     * Held for the presenter's whole life and used for every module call, every dialog, and the
     * system-service and package-name lookups in the exit actions.
     */
    private Context mContext;
    /**
     * A single module instance, built once in the constructor and reused by every request method.
     */
    private TopSDKModule module;

    public TopSDKPresenter(Context context) {
        mContext = context;
        module = TopSDKModule.create();
    }

    /**
     * Sends a new empty map, so the module gets no parameters from the caller; the view only ever
     * receives the success tag RESULT_GUEST.
     */
    public void topGuestLogin() {
        module.topGuestLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GUEST", result);
                }
            }

            @Override
            public void onError(String msg) {
                // The error text is shown as a toast. The view gets no result for this request, so
                // any waiting UI must not depend on a callback.
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, new HashMap<String, Object>());

    }

    /**
     * Like guest login, this uses an empty parameter map; success is reported as
     * RESULT_RANDOMACCOUNT.
     */
    public void randomAccount() {
        module.randomAccount(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT", result);
                }
            }


            @Override
            public void onBackResult(String result) {
                // The raw result is parsed into a GuestBean. Only a parsed code of 10005 with a
                // view attached forwards the same raw string as RESULT_RANDOMACCOUNT_AGAIN; any
                // other code is silently ignored here. The result must parse to a non-null bean.
                GuestBean bean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                if (getView() != null &&bean.getCode()==10005) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, new HashMap<String, Object>());
    }

    /**
     * Payment setup shows no toast or dialog: both error kinds reach the view as RESULT_PAY_FIL,
     * so the view must show any message to the user. params is passed to the module as given.
     */
    public void payConfig(Map<String, Object> params) {
        module.payConfig(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CONFIG", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    // onError and onFail share the RESULT_PAY_FIL tag and carry msg or e as the
                    // payload, so a business error and a network failure look alike to the view.
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }            }

            @Override
            public void onFail(String e) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", e);
                }
            }
        }, params);
    }

    /**
     * Same error routing as payConfig, with the success tag RESULT_PAY_MONEY_CALCULATION.
     */
    public void payMoneyCalculation(Map<String, Object> params) {
        module.payMoneyCalculation(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_MONEY_CALCULATION", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }            }

            @Override
            public void onFail(String e) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", e);
                }
            }
        }, params);
    }

    /**
     * Success is tagged RESULT_PAY_VOUCHER. Failure uses the RESULT_PAY_FIL tag shared with
     * payConfig and payMoneyCalculation, so the tag does not say which of the three requests
     * failed.
     */
    public void getVoucher(Map<String, Object> params) {
        module.getVoucher(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_VOUCHER", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }
            }

            @Override
            public void onFail(String e) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", e);
                }
            }
        }, params);
    }

    /**
     * Success is tagged RESULT_ACCOUNT, the same tag getUserInfo uses, so the view handles both
     * results through one path.
     */
    public void topAccountLogin(Map<String, Object> params) {
        module.topAccountLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                }
            }

            @Override
            public void onError(String msg) {
                // This is a substring test on the error text. A message that contains the phrase
                // meaning "According to the National Press and Publication Administration" gets a
                // dialog with an "Exit game" button instead of a toast, and any other message is
                // toasted. msg must be non-null because contains is called on it.
                if (msg.contains("根据国家新闻出版署")) {
                    // The full server message is shown as the dialog body, and the Runnable passed
                    // here is the dialog's action.
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            // killProcess on this process's own pid ends the app.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext.getPackageName());
                        }
                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    public void topCheckCode(Map<String, Object> params) {
        module.topCheckCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The success body is parsed into a CheckCodeModule. Only a data status of 1 with
                // a view attached yields RESULT_ACCOUNT_FORGET_CHCK; any other status shows a
                // "Verification failed" dialog. The result must parse to a bean with non-null
                // data.
                CheckCodeModule bean = SDKGsonUtil.GsonToBean(result, CheckCodeModule.class);
                if (bean.getData().getStatus() == 1 && getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_FORGET_CHCK", result);
                } else {
                    InfoAltManager.showDialog(mContext, "温馨提示", "校验失败", "我知道了", null);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);

            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Phone login success is tagged RESULT_ACCOUNT_PHONE. Errors are handled the same way as in
     * the other account flows.
     */
    public void topPhoneLogin(Map<String, Object> params) {
        module.topPhoneLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Registration reuses the random-account retry handling: an onBackResult whose parsed code is
     * 10005 is sent as RESULT_RANDOMACCOUNT_AGAIN, not as a registration-specific tag.
     */
    public void topAccountRegister(Map<String, Object> params) {
        module.topAccountRegister(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_REGISTER", result);
                }
            }

            @Override
            public void onBackResult(String result) {
                GuestBean bean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                if (bean.getCode() == 10005 && getView() != null) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Password change success is tagged RESULT_ACCOUNT_CHANGE_PW.
     */
    public void topAccountChangePw(Map<String, Object> params) {
        module.topAccountChangePw(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_CHANGE_PW", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Unlike the other account flows, order creation also tells the view about failures, using
     * RESULT_ACCOUNT_GET_ORDER_FAIL, so the view learns that no order was made.
     */
    public void topGetOrder(Map<String, Object> params) {
        module.topGetOrder(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER", result);
                }
            }

            // For order creation, errors are handled only in this overload, which carries the
            // server code. Code "10009" is sent to the view as RESULT_ACCOUNT_GET_ORDER_AUTH, and
            // every other code becomes a toast and RESULT_ACCOUNT_GET_ORDER_FAIL.
            @Override
            public void onError(String code, String msg) {
                // code must be non-null. With no view attached, code "10009" falls through to the
                // else branch and is shown as a toast instead.
                if (code.equals("10009") && getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER_AUTH", msg);
                }else{
                    InfoAltManager.showToast(msg);
                    if (getView() != null) {
                        getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER_FAIL", msg);
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail(String e) {
                // Both the dialog and the FAIL tag are used. The view receives the raw failure
                // text e while the user sees the fixed network-error message.
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER_FAIL", e);
                }
            }
        }, params);
    }

    /**
     * Order check success is tagged RESULT_PAY_CHECK_ORDER. Errors only reach the user and are not
     * sent to the view.
     */
    public void topCheckOrder(Map<String, Object> params) {
        module.topCheckOrder(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Account binding success is tagged RESULT_ACCOUNT_BIND.
     */
    public void topBindAccount(Map<String, Object> params) {
        module.topBindAccount(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_BIND", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Success is tagged RESULT_USERCENTER_WEB, and the result string is handed to the view
     * unparsed.
     */
    public void topUserCenterWeb(Map<String, Object> params) {
        module.topUserCenterWeb(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USERCENTER_WEB", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Password reset success is tagged RESULT_ACCOUNT_RESET_PASSWORD.
     */
    public void topResetPassword(Map<String, Object> params) {
        module.topResetPassword(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_RESET_PASSWORD", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    public void topGetCode(Map<String, Object> params) {
        // The token is attached only when TopManager holds a token object whose token string is
        // non-null; otherwise the request goes out without one. put writes into the caller's own
        // map, so the caller sees a "token" entry afterwards and any earlier value is replaced.
        // params must be non-null whenever a token is present.
        if (TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getToken() != null) {
            params.put("token", TopManager.getInstance().getToken().getToken());
        }
        module.topGetCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GET_PHONE_CODE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Binding a new phone reports success as RESULT_BIND_NEW_PHONE.
     */
    public void topBindNewPhone(Map<String, Object> params) {
        module.topBindNewPhone(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Uses the same RESULT_BIND_NEW_PHONE tag as topBindNewPhone, so the view cannot tell the two
     * requests apart by tag.
     */
    public void topBindPhoneAgain(Map<String, Object> params) {
        module.topBindPhoneAgain(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Authentication success is tagged RESULT_AUTHENTICATION, and errors get the same
     * regulator-phrase check and exit dialog as account login.
     */
    public void topAuthentication(Map<String, Object> params) {
        module.topAuthentication(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_AUTHENTICATION", result);
                }
            }

            @Override
            public void onError(String msg) {
                // msg must be non-null. Only text that contains the phrase gets the exit dialog,
                // and anything else is toasted.
                if (msg.contains("根据国家新闻出版署")) {
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext.getPackageName());
                        }
                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }
    /**
     * Reports success as RESULT_ACCOUNT, the same tag as topAccountLogin, so the view treats
     * fetched user info like a fresh login result.
     */
    public void getUserInfo(Map<String, Object> params) {
        module.getUserInfo(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                }
            }

            @Override
            public void onError(String msg) {
                // The same regulator-phrase test as login: a matching message offers only the
                // "Exit game" action, and other messages are toasted.
                if (msg.contains("根据国家新闻出版署")) {
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext.getPackageName());
                        }
                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String e) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }
}
