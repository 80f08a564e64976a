/*
 * Lets a guest account bind a phone number in two steps: request a code for an 11-character phone,
 * then submit the phone with a 6-character code and the current session token. Both requests go
 * through the presenter, and their results come back to onRequestResult keyed by request-type
 * strings. A successful code request starts a 60-second countdown that disables the get-code
 * button. A successful bind writes phone type "1" into the shared token and returns to the game.
 * Phone edits reach changeNext, which restyles the get-code button, and the countdown is cancelled
 * in onDestroyView.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentGuestBindPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {
    /**
     * The arguments bundle is empty because this screen takes no parameters.
     */
    public static FragmentGuestBindPhone newInstance() {

        Bundle args = new Bundle();

        FragmentGuestBindPhone fragment = new FragmentGuestBindPhone();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is resolved by name at runtime, so a layout with this name must exist in the
        // host app's resources.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_bind_phone", "layout");
    }

    private Button yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone;
    private EditText yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private ImageView yzx_top_guest_phone_bind_code_close_back;
    /**
     * A new timer is created on each successful code request, and only the latest one is kept
     * here, which is the one onDestroyView cancels.
     */
    private CountDownTimer countDownTimerHelper;

    @Override
    public boolean onBackPressedSupport() {
        // Back sends the player to the game, and returning false reports the press as not
        // consumed.
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void setUpView(View rootView) {
        // Views are looked up by resource name; close_back can come back null if the layout lacks
        // it, which setUpData guards against.
        yzx_top_guest_phone_bind_code_get = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close"));
        yzx_top_guest_phone_bind_code_close_back = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close_back"));

        // The watcher is given this fragment as its TextWatcherNext, which is how phone edits
        // reach changeNext.
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));
    }

    @Override
    public void setUpData() {
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 11 characters pass, so a 10-character entry such as "1380013800"
                // shows a toast and sends nothing.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> mSendCodeMap = new HashMap<>();
                // The type value 4 is passed to the presenter as is, along with the phone.
                mSendCodeMap.put("type", 4);
                mSendCodeMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                // A success comes back as RESULT_GET_PHONE_CODE in onRequestResult.
                getPresenter().topGetCode(mSendCodeMap);
            }
        });
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked again because it may have been edited after the code was
                // sent.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters; a 5-character code stops here.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString()) || yzx_top_guest_phone_bind_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }
                Map<String, Object> mSendBindPhoneParams = new HashMap<>();
                mSendBindPhoneParams.put("code", yzx_top_guest_phone_bind_code.getEditableText().toString());
                // A current session token must exist here, since getToken() is dereferenced
                // directly.
                mSendBindPhoneParams.put("token", (TopManager.getInstance().getToken()).getToken());
                mSendBindPhoneParams.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                // A success comes back as RESULT_BIND_NEW_PHONE.
                getPresenter().topBindNewPhone(mSendBindPhoneParams);
            }
        });
        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
        // close_back is optional in the layout, so it is wired only when findViewById found it.
        if (yzx_top_guest_phone_bind_code_close_back != null) {
            yzx_top_guest_phone_bind_code_close_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.inGame(_mActivity);
                }
            });
        }
    }

    @Override
    public void onRequestResult(String requestType, String data) {
        // The two request types are checked independently, and any other type is ignored.
        if (requestType.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // The timer runs 60,000 ms in 1,000 ms ticks and shows whole seconds, so 59,400 ms
            // left displays "59s".
            countDownTimerHelper = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick reapplies the disabled state and gray background, so an edit
                    // during the countdown cannot reactivate the button.
                    yzx_top_guest_phone_bind_code_get.setEnabled(false);
                    yzx_top_guest_phone_bind_code_get.setText(millisUntilFinished / 1000 + "s");
                    yzx_top_guest_phone_bind_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
                }

                @Override
                public void onFinish() {
                    // The button is re-enabled, but the gray background from the ticks stays until
                    // changeNext runs on the next phone edit.
                    yzx_top_guest_phone_bind_code_get.setEnabled(true);
                    yzx_top_guest_phone_bind_code_get.setText("获取验证码");
                    yzx_top_guest_phone_bind_code_get.setTextColor(Color.parseColor("#000000"));
                }
            };
            countDownTimerHelper.start();
        }
        if (requestType.equals("RESULT_BIND_NEW_PHONE")) {
            try {
                // Null is passed as the stored guest user info; an IOException is only printed, so
                // the bind still completes.
                SDKGuestAccount.setUserInfo(_mActivity, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            TopToken topToken = TopManager.getInstance().getToken();
            // The modified token is written back through setTopToken so that later reads see the
            // bound phone state.
            topToken.setPhoneType("1");
            TopManager.getInstance().setTopToken(topToken);
            InfoAltManager.showToast("手机号绑定成功");
            SDKTools.inGame(_mActivity);
        }
    }

    @Override
    public void showStatus(Object requestType) {

    }

    @Override
    public void changeNext() {
        // The same exactly-11 rule as the click handlers applies: gray when invalid, the active
        // drawable otherwise.
        if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
        } else {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown updates this screen's views, so it stops with them
        if (countDownTimerHelper != null) {
            countDownTimerHelper.cancel();
        }
        super.onDestroyView();
    }
}
