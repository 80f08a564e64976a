/*
 * Runs the automatic login. initData reads the stored token; when it is empty, or the user-info
 * request fails, it clears the token and reports result 5 with an empty string to TopManager. On
 * success it parses the reply, shows a dialog with the username and a spinning loader, and starts
 * a three-second countdown. If the countdown finishes while autoHandler is still set, AutoHandler
 * shows a login toast, dismisses the dialog, saves the token and runs the auth check. The
 * autoHandler field acts as the pending flag: tapping the switch button or any dismissal sets it
 * to null, which cancels the automatic step.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CustomDialog;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

public class YZXAutoLoginDialog {
    private CustomDialog customDialog;
    /**
     * Non-null only from showDialog until the switch tap or a dismissal; onFinish checks it to
     * decide whether to complete the login.
     */
    private AutoHandler autoHandler;
    private TextView yzx_top_auto_login_username;
    private Button yzx_top_auto_switch;
    private Activity mActivity;

    /**
     * Must run before the countdown starts, since it creates the AutoHandler and looks up the
     * switch button that onTick wires.
     */
    private void showDialog(final Activity activity, TopUserBean topLoginBean){
        autoHandler = new AutoHandler();
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view = mInflater.inflate(SDKRes.getResId(activity,"yzx_top_dialog_auto_login","layout"),null);
        final RotateLoading yzx_top_iv_auto_loading=view.findViewById(SDKRes.getId(activity, "yzx_top_iv_auto_loading"));
        yzx_top_auto_login_username=view.findViewById(SDKRes.getId(activity, "yzx_top_auto_login_username"));
        yzx_top_auto_switch=view.findViewById(SDKRes.getId(activity, "yzx_top_auto_switch"));
        // If the parsed bean or its data object is null, this line throws before any dialog is
        // shown.
        yzx_top_auto_login_username.setText(topLoginBean.getData().getUsername());
        yzx_top_auto_switch.setVisibility(View.VISIBLE);
        yzx_top_iv_auto_loading.start();
        customDialog =builder.cancelTouchout(false)
                .view(view)
                .widthpx(-1)
                .heightpx(-1)
                .style(SDKRes.getResId(activity,"dialog","style"))
                .build();
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                yzx_top_iv_auto_loading.stop();
                if(autoHandler != null) {
                    // Dropping pending messages and nulling the handler makes a later onFinish
                    // skip the login.
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler = null;
                }
            }
        });
        customDialog.show();
    }




    public void initData(final Activity activity) {
        mActivity = activity;
        TopSDKModule module = TopSDKModule.create();
        Map<String, Object> map = new WeakHashMap<>();
        final String token = (String)SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            TopManager.getInstance().onResult(5, "");
        } else {
            map.put("token", token);
            module.getUserInfo(mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    final TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                    showDialog(activity, topLoginBean);
                    // Ticks about every 1000 ms over 3000 ms, so onFinish fires roughly three
                    // seconds after the dialog appears.
                    new CountDownTimer(3000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The listener is reassigned on each tick with the same behaviour, so
                            // the button responds once the first tick has run.
                            yzx_top_auto_switch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cleared first so onFinish finds no handler; the token is
                                    // wiped in preferences and in TopManager before the login
                                    // screen opens and the dialog closes.
                                    autoHandler=null;
                                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                    TopManager.getInstance().setTopToken(null);
                                    SDKTools.openActivity(mActivity, "ACTION_LOGIN_CODE");
                                    customDialog.dismiss();
                                }
                            });
                        }
                        @Override
                        public void onFinish() {
                            if(autoHandler != null){
                                Message message = new Message();
                                message.obj = topLoginBean;
                                // handleMessage is called directly, so the login completes
                                // synchronously inside onFinish instead of being queued on the
                                // handler's looper.
                                autoHandler.handleMessage(message);
                            }
                        }
                    }.start();
                }

                @Override
                public void onError(String msg) {
                    // onError and onFail take the same path as a missing token.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }

                @Override
                public void onFail(String msg) {
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }
            }, map);
        }
    }

    /**
     * Reads the dialog and activity from the outer instance; its dismiss call triggers the dismiss
     * listener, which stops the spinner and clears autoHandler.
     */
    private class AutoHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            TopUserBean topUserBean=(TopUserBean) msg.obj;
            InfoAltManager.showLoginSucToast(topUserBean.getData().getUsername());
            customDialog.dismiss();
            TopManager.getInstance().saveUserToken(topUserBean);
            SDKTools.checkAuthAuto(mActivity);
        }
    }

}
