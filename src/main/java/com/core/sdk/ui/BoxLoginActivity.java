/*
 * Receives a box-app login hand-off through the launching intent's data URI, whose decoded text is
 * parsed as JSON into a TopUserBean.DataBean. Once the openid check passes, the carried token is
 * sent through TopSDKModule.getUserInfo. The callback then either stores the returned user through
 * TopManager or clears the saved token and shows a toast, and every path ends by finishing the
 * activity.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

public class BoxLoginActivity extends Activity {
    /**
     * Spinner started on creation and stopped once the openid check passes, before the user-info
     * request is sent.
     */
    RotateLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SDKRes.getResId(this,"yzx_top_activity_login_box_status","layout"));
        loading=findViewById(SDKRes.getId(this,"yzx_top_login_loading"));
        loading.start();
        try {
            // The whole data URI string is percent-decoded and treated as JSON; a launch without
            // data throws here, and the catch below finishes the activity.
            String userJson= Uri.decode(getIntent().getData().toString());
            if(userJson==null){
                finish();
                return;
            }
            TopUserBean.DataBean boxUser = SDKGsonUtil.GsonToBean(userJson, TopUserBean.DataBean.class);
            // only accept a 32-character openid from the box app
            if(boxUser==null||TextUtils.isEmpty(boxUser.getOpenid())||boxUser.getOpenid().length()!=32){
                finish();
                return;
            }
            loading.stop();
            final Map<String, Object> params = new WeakHashMap<>();
            params.put("token", boxUser.getToken());
            TopSDKModule.create().getUserInfo(this, new IResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The response body is parsed as a full TopUserBean and handed to TopManager
                    // to persist the login before the screen closes.
                    TopUserBean userBean=SDKGsonUtil.GsonToBean(data,TopUserBean.class);
                    TopManager.getInstance().saveUserToken(userBean);
                    BoxLoginActivity.this.finish();
                }
                @Override
                public void onError(String errorMsg) {
                    // Blank the token saved under SDKEntity.KEY_TOKEN, then tell the user and
                    // close; onFail below does exactly the same.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    ToastUtil.showAtCenter("盒子登录授权失败");
                    BoxLoginActivity.this.finish();
                }
                @Override
                public void onFail(String msg) {
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    ToastUtil.showAtCenter("盒子登录授权失败");
                    BoxLoginActivity.this.finish();
                }
            }, params);

        }catch (Exception ignore){
            // Any exception, such as a parse failure or a missing URI, just closes the activity
            // without a result or a message.
            finish();
        }
    }



}
