/*
 * Runs a three-step reset. The code button sends the number with type 5 to topGetCode, the next
 * button sends number and code to topCheckCode, and the submit button sends number, code and new
 * password to topResetPassword. Each request's outcome comes back through onRequestResult, keyed
 * by a result name, which starts the resend countdown, swaps the code step for the password step,
 * or closes the screen. The number and code that passed the check are held in fields between the
 * second and third steps.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset by phone: SMS code, code check, then the new password. Type "1" comes from the
 * account login screen and pops back to it; type "2" comes from the user centre and closes.
 */
public class FragmentForgetTop extends CommonAllBaseFragment {
    private EditText yzx_top_forget_phone, yzx_top_forget_code, yzx_top_forget_pw, yzx_top_forget_pw_again;
    private Button yzx_top_forget_code_get, yzx_top_forget_next, yzx_top_forget_submit;
    private LinearLayout yzx_top_forget_step_code, yzx_top_forget_step_pw;
    private ImageView yzx_top_forget_back;
    /**
     * Set only when the next button sends its check request. Submit sends these values rather than
     * re-reading the code step's inputs, which are hidden by then.
     */
    private String phone, code;

    /**
     * The type is stored in the arguments that close() reads. Any value other than "2", null
     * included, makes closing pop back instead of finishing the activity.
     */
    public static FragmentForgetTop newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_TYPE, type);
        FragmentForgetTop fragment = new FragmentForgetTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_forget");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_forget_phone = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_phone"));
        yzx_top_forget_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_code"));
        yzx_top_forget_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_pw"));
        yzx_top_forget_pw_again = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_pw_again"));
        yzx_top_forget_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_code_get"));
        yzx_top_forget_next = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_next"));
        yzx_top_forget_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_submit"));
        yzx_top_forget_step_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_step_code"));
        yzx_top_forget_step_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_step_pw"));
        yzx_top_forget_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_forget_back"));
    }

    @Override
    public void setUpData() {
        yzx_top_forget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        yzx_top_forget_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhone()) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", 5);
                map.put("phone", yzx_top_forget_phone.getEditableText().toString());
                getPresenter().topGetCode(map);
            }
        });
        yzx_top_forget_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhone()) {
                    return;
                }
                // Only the length is checked here, so any 6 characters pass; the server's check
                // decides whether the code is right.
                if (yzx_top_forget_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }
                phone = yzx_top_forget_phone.getEditableText().toString();
                code = yzx_top_forget_code.getEditableText().toString();
                Map<String, Object> map = new HashMap<>();
                map.put("type", 5);
                map.put("phone", phone);
                map.put("code", code);
                getPresenter().topCheckCode(map);
            }
        });
        yzx_top_forget_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = yzx_top_forget_pw.getEditableText().toString();
                // Empty input and anything over 15 characters are rejected here; any further
                // format or minimum-length rule comes from SDKMatchUtils.isPwd.
                if (TextUtils.isEmpty(pw) || pw.length() > 15 || !SDKMatchUtils.isPwd(pw)) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                } else if (!pw.equals(yzx_top_forget_pw_again.getEditableText().toString())) {
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    // Only the confirmation is cleared, so the user keeps the first entry and
                    // retypes the second.
                    yzx_top_forget_pw_again.setText("");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("password", pw);
                    getPresenter().topResetPassword(map);
                }
            }
        });
    }

    /**
     * Checks length alone, so any 11 characters pass. A 10-character entry, for example, fails and
     * shows the toast.
     */
    private boolean isPhone() {
        if (yzx_top_forget_phone.getEditableText().toString().length() != 11) {
            InfoAltManager.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * The arguments always exist when the fragment is created through newInstance, so only the
     * type string decides the branch.
     */
    private void close() {
        if ("2".equals(getArguments().getString(SDKEntity.KEY_TYPE))) {
            _mActivity.finish();
        } else {
            pop();
        }
    }

    @Override
    public void onRequestResult(String key, String data) {
        if (key.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // The button is disabled on the first tick, which fires as soon as start() runs, and
            // re-enabled in onFinish after 60 s. The label shows whole seconds left by integer
            // division: 42500 ms shows "42s".
            new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_forget_code_get.setEnabled(false);
                    yzx_top_forget_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    yzx_top_forget_code_get.setEnabled(true);
                    yzx_top_forget_code_get.setText("获取验证码");
                }
            }.start();
        } else if (key.equals("RESULT_ACCOUNT_FORGET_CHCK")) {
            // The code step is hidden and the password step shown; from here the submit button is
            // the only way forward.
            yzx_top_forget_step_code.setVisibility(View.GONE);
            yzx_top_forget_step_pw.setVisibility(View.VISIBLE);
        } else if (key.equals("RESULT_ACCOUNT_RESET_PASSWORD")) {
            InfoAltManager.showToast("密码重置成功,请使用新密码登录");
            // Closes the same way as the back button, so the caller's type decides where the user
            // lands.
            close();
        }
    }

    @Override
    public void showStatus(Object key) {

    }
}
