/*
 * Shows the box-login screen and, when given saved login JSON, tries to restore that session
 * without user input. setUpView parses the data passed to newInstance. A matching record hides the
 * login controls, shows the spinner and requests user info with its token, and every outcome is
 * reported through TopManager. setUpData picks the visible entry buttons from the authorize status
 * and wires each link: back to the previous screen, guest signup through the presenter, account
 * login, or box login. The guest account arrives later in onRequestResult.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentBoxLogin extends CommonAllBaseFragment {

    private Button boxLogin,guestLogin;
    private TextView loginSuccess,phoneLogin,accountLogin;
    private LinearLayout bottom;
    private RotateLoading yzx_top_login_box_loading;
    /**
     * Raw JSON from the arguments; it stays null when the fragment is created without login data,
     * and then no restore is attempted.
     */
    String loginData;

    public static FragmentBoxLogin newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentBoxLogin fragment = new FragmentBoxLogin();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every return to this screen, so a session that exists by then goes straight to the
     * auth check instead of leaving the login page up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(TopManager.getInstance().isLogin()){
            SDKTools.checkAuth(_mActivity,getSupportDelegate());
        }
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity,"yzx_top_fragment_login_box");
    }

    @Override
    public void setUpView(View view) {
        boxLogin = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_submit"));
        guestLogin = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_guest"));
        loginSuccess = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_suc"));
        phoneLogin = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_phone"));
        accountLogin = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_account"));
        bottom = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_bottom"));
        yzx_top_login_box_loading = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_login_box_loading"));

        loginData = getArguments().getString(SDKEntity.KEY_DATA);

        yzx_top_login_box_loading.setLoadingColor(getResources().getColor(android.R.color.holo_blue_dark));

        if(loginData!=null){
            TopUserBean.DataBean data = SDKGsonUtil.GsonToBean(loginData,TopUserBean.DataBean.class);
            // A restore only starts for a record with an openid of exactly 32 characters; a parse
            // failure, an empty openid or any other length leaves the normal login screen in
            // place.
            if(data!=null&&!TextUtils.isEmpty(data.getOpenid())&&data.getOpenid().length()==32){
                boxLogin.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                yzx_top_login_box_loading.setVisibility(View.VISIBLE);
                yzx_top_login_box_loading.start();
                final Map<String, Object> params = new WeakHashMap<>();
                params.put("token", data.getToken());
                // With no token there is nothing to restore, so the stored token is cleared and
                // result code 5 is reported to TopManager without any network call.
                if(TextUtils.isEmpty(data.getToken())){
                    yzx_top_login_box_loading.stop();
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN,"");
                    TopManager.getInstance().onResult(5,"");
                } else {
                    TopSDKModule.create().getUserInfo(_mActivity, new IResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            yzx_top_login_box_loading.stop();
                            // The whole response is parsed as TopUserBean and saved as the current
                            // token before the auth check runs.
                            TopManager.getInstance().saveUserToken(SDKGsonUtil.GsonToBean(result, TopUserBean.class));
                            SDKTools.checkAuth(_mActivity, getSupportDelegate());
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Errors are routed to onFail, so both failure kinds clear the stored
                            // token and report code 5 in the same way.
                            onFail(errorMsg);
                        }

                        @Override
                        public void onFail(String msg) {
                            yzx_top_login_box_loading.stop();
                            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                            TopManager.getInstance().onResult(5, "");
                        }
                    }, params);
                }
            }
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override
    public void setUpData() {
      // Status 1 offers only guest login, 2 only box login, and any other value shows both; the
      // phone and account links are never hidden here.
      switch (SDKStatusManager.get().authorizeShowStatus()){
          case 1:
              boxLogin.setVisibility(View.GONE);
              guestLogin.setVisibility(View.VISIBLE);
              break;
          case 2:
              boxLogin.setVisibility(View.VISIBLE);
              guestLogin.setVisibility(View.GONE);
              break;
          default:
              boxLogin.setVisibility(View.VISIBLE);
              guestLogin.setVisibility(View.VISIBLE);
              break;
      }

      // This pops this fragment instead of starting a new one, so whatever screen lies beneath it
      // on the stack is shown.
      phoneLogin.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // 切换模式,调转到手机号开始界面
              pop();
          }
      });
        // The new account is not returned here; it arrives later in onRequestResult under the key
        // RESULT_RANDOMACCOUNT.
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求接口,获取一个新的账号.
               getPresenter().randomAccount();
            }
        });
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentLoginAccount.newInstance());
            }
        });
        boxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener handed to SDKBoxManager opens the download screen with type
                // "login"; SDKBoxManager decides whether and when it fires.
                SDKBoxManager.boxLogin(_mActivity,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        FragmentBoxLogin.this.start(FragmentDownloadBox.newInstance("login"));
                    }
                });
            }
        });
    }
  @Override
    public void onRequestResult(String key, String data) {
      if(key.equals("RESULT_RANDOMACCOUNT")){
          try {
              GuestBean guestBean = SDKGsonUtil.GsonToBean(data,GuestBean.class);
              // The generated username and password are passed to the register screen, with null
              // as its third argument.
              start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(),guestBean.getData().getPassword(),null));
          }catch (Exception e){
              // Any failure, such as a response with no data object, is only logged, and the user
              // stays on this screen with no message.
              e.printStackTrace();
          }
      }
    }

    @Override
    public void showStatus(Object key) {

    }
}
