/*
 * The change takes two requests. The code button sends the new number with type 4 to topGetCode,
 * and the submit button sends number, code and the current session token to topBindPhoneAgain. The
 * presenter answers through onRequestResult: a sent code starts a 60-second resend lock on the
 * code button, and a confirmed re-bind shows a toast and finishes the activity. Close finishes the
 * activity at any point.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves the binding of an account to a new phone: SMS code for the new number, then the re-bind
 * request. It closes on success.
 */
public class FragmentGuestUnBindPhone extends CommonAllBaseFragment {
    private EditText yzx_top_unbind_phone, yzx_top_unbind_code;
    private Button yzx_top_unbind_code_get, yzx_top_unbind_submit;
    private ImageView yzx_top_unbind_close;

    public static FragmentGuestUnBindPhone newInstance() {
        Bundle args = new Bundle();
        FragmentGuestUnBindPhone fragment = new FragmentGuestUnBindPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_unbind_phone");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_unbind_phone = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_unbind_phone"));
        yzx_top_unbind_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_unbind_code"));
        yzx_top_unbind_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_unbind_code_get"));
        yzx_top_unbind_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_unbind_submit"));
        yzx_top_unbind_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_unbind_close"));
    }

    @Override
    public void setUpData() {
        yzx_top_unbind_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        yzx_top_unbind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any 11 characters pass. Submit repeats the same
                // check because the number may have changed after the code was sent.
                if (yzx_top_unbind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", 4);
                map.put("phone", yzx_top_unbind_phone.getEditableText().toString());
                getPresenter().topGetCode(map);
            }
        });
        yzx_top_unbind_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzx_top_unbind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // Any 6 characters pass here; whether the code matches is left to the server.
                if (yzx_top_unbind_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // Number and code are read from the inputs at tap time, so the request uses
                // whatever the fields hold now, not necessarily the number the code was sent to.
                map.put("phone", yzx_top_unbind_phone.getEditableText().toString());
                map.put("code", yzx_top_unbind_code.getEditableText().toString());
                map.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topBindPhoneAgain(map);
            }
        });
    }

    @Override
    public void onRequestResult(String key, String data) {
        // These are two separate ifs rather than else-if; the keys differ, so at most one branch
        // runs per call.
        if (key.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Disables the button on the first tick and shows whole seconds left, for example
            // 30999 ms as "30s". onFinish, after 60 s, restores the label and enables the button.
            new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_unbind_code_get.setEnabled(false);
                    yzx_top_unbind_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    yzx_top_unbind_code_get.setEnabled(true);
                    yzx_top_unbind_code_get.setText("获取验证码");
                }
            }.start();
        }
        if (key.equals("RESULT_BIND_NEW_PHONE")) {
            InfoAltManager.showToast("手机号修改成功");
            // Ends the activity, not just this fragment, so no earlier screen of the stack is
            // shown again.
            _mActivity.finish();
        }
    }

    @Override
    public void showStatus(Object key) {

    }
}
