/*
 * Phone-number login screen: the user enters an 11-character number, requests a code, enters a
 * 6-character code and submits. Each request goes to the presenter, and each answer comes back
 * through onRequestResult under an action name. A saved number prefills the field, and a
 * successful login saves it again. setUpData attaches listeners to, and builds text in, views that
 * setUpView looked up and stored in fields. A CountDownTimer started on a code-sent answer locks
 * the code button for 60 seconds and is cancelled in onDestroyView.
 */
package com.core.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

/**
 * Passed as the TextWatcherNext to the SDKTextWatcher on the phone field, so changeNext restyles
 * the field and the code button as the number is edited.
 */
public class FragmentLoginPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {

    private TextView yzx_top_account_phone_to_code_get;
    private EditText yzx_top_account_phone_to_code, yzx_top_account_to_name;
    private Button yzx_top_account_phone_to_submit;
    private TextView yzx_top_account_to_account;
    private TextView yzx_top_account_to_register;
    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    /**
     * Stays null until a code-sent answer arrives, which is why onDestroyView checks it before
     * cancelling.
     */
    private CountDownTimer codeTimer;

    public static FragmentLoginPhone newInstance() {
        // The arguments bundle is empty; this screen takes no input.
        Bundle args = new Bundle();
        FragmentLoginPhone fragment = new FragmentLoginPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login_account_phone_code");
    }


    @SuppressLint("WrongConstant")
    @Override
    public void setUpView(final View view) {
        yzx_top_account_phone_to_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code"));

        yzx_top_account_to_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));
        // A saved number is shown only if it passes SDKMatchUtils.isMobileNO, so a missing or
        // malformed value leaves the field blank.
        String savedPhone = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_USER_PHONE, "");
        if (SDKMatchUtils.isMobileNO(savedPhone)) {
            yzx_top_account_to_name.setText(savedPhone);
        }

        yzx_top_account_phone_to_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_submit"));
        yzx_top_account_phone_to_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code_get"));
        yzx_top_account_to_account = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_account"));
        yzx_top_account_to_register = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_register"));

        yzx_top_account_to_name.addTextChangedListener(new SDKTextWatcher(this));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The agreement box starts unchecked on every visit, so the user must tick it again
        // whenever the protocol flag requires it.
        yzx_check_info.setChecked(false);

        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));

        // Status 4 hides the register link; the link's click handler in setUpData still branches
        // on statuses 2 and 3 for the other cases.
        if (SDKStatusManager.get().authorizeShowStatus() == 4) {
            yzx_top_account_to_register.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpData() {
        // The agreement line is built from four slices in this order: plain text, a tappable link,
        // a joining word and a second link; display() then renders them together.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议")
                .textColor(Color.parseColor("#F6C700"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        // The protocol URL is read from TopManager on each tap, and the dialog's
                        // callback does nothing.
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                })
                .build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策")
                .textColor(Color.parseColor("#F6C700"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                })
                .build());
        yzx_register_info.display();

        // A flag of 0 hides both the agreement text and the checkbox; submit demands the tick only
        // when the flag is exactly 1.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }
        yzx_top_account_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 2 and 3 open FragmentBoxLogin with a null argument; any other status
                // asks the presenter for a random account, whose answer arrives as
                // RESULT_RANDOMACCOUNT.
                if (SDKStatusManager.get().authorizeShowStatus() == 2 || SDKStatusManager.get().authorizeShowStatus() == 3) {
                    start(FragmentBoxLogin.newInstance(null));
                } else {
                    getPresenter().randomAccount();
                }
            }
        });
        yzx_top_account_to_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentLoginAccount.newInstance());
            }
        });
        yzx_top_account_phone_to_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here, not the format, so any 11 characters pass,
                // while 10 or 12 characters get the toast and no request.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The code request sends type 5 and the phone number; a successful answer returns
                // as RESULT_GET_PHONE_CODE and starts the countdown.
                map.put("type", 5);
                map.put("phone", yzx_top_account_to_name.getEditableText().toString());
                getPresenter().topGetCode(map);
            }
        });

        yzx_top_account_phone_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, code, agreement, and the first one that fails
                // shows its toast and ends the click.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters, so a 5-character entry gets the same
                // toast as an empty one.
                if (TextUtils.isEmpty(yzx_top_account_phone_to_code.getEditableText().toString()) || yzx_top_account_phone_to_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }

                if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 1) {
                    if (!yzx_check_info.isChecked()) {
                        InfoAltManager.showToast("请先同意用户隐私");
                        return;
                    }
                }

                Map<String, Object> map = new HashMap<>();
                map.put("code", yzx_top_account_phone_to_code.getEditableText().toString());
                map.put("ostype", "android");
                map.put("phone", yzx_top_account_to_name.getEditableText().toString());
                // The answer returns as RESULT_ACCOUNT_PHONE; the number saved there is read from
                // the field again at that time.
                getPresenter().topPhoneLogin(map);
            }
        });
    }


    @Override
    public void onRequestResult(String action, String data) {
        if (action.equals("RESULT_GET_PHONE_CODE")){
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // 60000 ms in 1000 ms steps; each tick shows whole seconds left by integer division,
            // so for example 42500 ms left displays 42s.
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabling on every tick keeps the button locked for the whole countdown;
                    // only onFinish enables it again.
                    yzx_top_account_phone_to_code_get.setEnabled(false);
                    yzx_top_account_phone_to_code_get.setText((millisUntilFinished / 1000) + "s");
                    yzx_top_account_phone_to_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
                }

                @Override
                public void onFinish() {
                    // When the minute is up the button accepts taps again and gets back its
                    // request label.
                    yzx_top_account_phone_to_code_get.setEnabled(true);
                    yzx_top_account_phone_to_code_get.setText("获取验证码");
                    yzx_top_account_phone_to_code_get.setTextColor(Color.parseColor("#000000"));
                }
            };
            codeTimer.start();
        }

        if (action.equals("RESULT_ACCOUNT_PHONE")) {
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);

            // Saving the number here is what lets setUpView prefill it on the next visit.
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_to_name.getEditableText().toString());

            // The token is stored before checkAuth runs.
            TopManager.getInstance().saveUserToken(topUserBean);

            SDKTools.checkAuth(_mActivity, getSupportDelegate());
        }

        if (action.equals("RESULT_RANDOMACCOUNT")) {
            // Null or malformed data, or a missing data object, is caught, printed and told to the
            // user in a toast, and the user stays on this screen.
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(data, GuestBean.class);
                // The random account's username and password go to FragmentRegisterTop with a null
                // third argument; a null data object throws here and lands in the catch.
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
                InfoAltManager.showToast("获取账号失败,请稍后再试");
            }
        }
    }

    @Override
    public void showStatus(Object msg) {

    }

    @Override
    public void changeNext() {
        // The same 11-length rule as the click handlers: any other length gives the gray button
        // background and no icon, and exactly 11 gives the active background and a check icon on
        // the field's left side.
        if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
            yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
            yzx_top_account_to_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
            yzx_top_account_to_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SDKRes.getResId(_mActivity, "icon_yzx_top_hook1", "drawable")), null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown updates this screen's views, so it stops with them
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroyView();
    }
}
