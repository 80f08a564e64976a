/*
 * Account-and-password login screen. setUpView binds the views, loads saved account names from
 * shared preferences into two parallel lists, pre-fills the first entry and shows or hides the
 * register and guest entries by authorizeShowStatus. setUpData, which uses views bound in
 * setUpView, builds the agreement text and the click handlers. Submitting validates the input and
 * calls the presenter's topAccountLogin. onRequestResult handles the replies: a successful login
 * stores names and token, then runs checkAuth, and a random guest account opens the register
 * screen.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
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
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentLoginAccount extends CommonAllBaseFragment {
    /**
     * Builds the fragment with an empty argument Bundle, so nothing is read from arguments later.
     */
    public static FragmentLoginAccount newInstance() {
        Bundle args = new Bundle();
        FragmentLoginAccount fragment = new FragmentLoginAccount();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView yzx_top_account_back, yzx_top_account_to_forget, yzx_top_account_to_guest;
    private EditText yzx_top_account_to_name;
    private PasswordEditText yzx_top_account_to_pw;
    private Button yzx_top_account_to_submit;
    private Button yzx_top_account_register;
    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    private ImageView yzx_top_account_to_name_arrowdown;


    @Override
    public void showStatus(Object status) {

    }

    @Override
    public Object setLayout() {
        // The layout id is looked up by resource name at runtime through SDKRes rather than
        // through a generated R constant.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_login_account", "layout");
    }

    @Override
    public void setUpView(View rootView) {
        yzx_check_info = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The box always starts unticked, so when the protocol check is enforced (value 1 on
        // submit) the user must tick it on every visit.
        yzx_check_info.setChecked(false);
        yzx_register_info = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        // A value of 0 hides both the agreement text and the checkbox; submit only demands the
        // tick when the value is 1, so the hidden box never blocks login.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }

        yzx_top_account_to_pw = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_pw"));
        yzx_top_account_to_guest = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_guest"));
        yzx_top_account_to_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));
        yzx_top_account_to_submit = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_submit"));
        yzx_top_account_register = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register"));
        yzx_top_account_to_forget = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_forget"));
        yzx_top_account_back = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_back"));
        yzx_top_account_to_name_arrowdown = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name_arrowdown"));
        userInfos = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);

        // Status 2 shows both register and guest, 4 shows register only, and 3 or any other value
        // shows guest only.
        if (SDKStatusManager.get().authorizeShowStatus() == 4 || SDKStatusManager.get().authorizeShowStatus() == 2) {
            yzx_top_account_register.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_register.setVisibility(View.GONE);
        }

        if (SDKStatusManager.get().authorizeShowStatus() != 4) {
            yzx_top_account_to_guest.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_to_guest.setVisibility(View.GONE);
        }
        yzx_top_account_to_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status 2 or 3 the guest entry opens the box login screen; otherwise it asks
                // the presenter for a random account, whose reply arrives in onRequestResult as
                // RESULT_RANDOMACCOUNT.
                if (SDKStatusManager.get().authorizeShowStatus() == 2 || SDKStatusManager.get().authorizeShowStatus() == 3) {
                    start(FragmentBoxLogin.newInstance(null));
                } else {
                    getPresenter().randomAccount();
                }
            }
        });
        //输入框里面显示的数据
        Iterator<Map.Entry<String, String>> iterator = userInfos.entrySet().iterator();
        // Keys and values are appended together, so index i in listName always pairs with index i
        // in listPw; the popup relies on this pairing.
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            listName.add(entry.getKey());
            listPw.add(entry.getValue());
        }
        if (listName.size() == 0) {
            //如果没有数据，不显示
            yzx_top_account_to_name_arrowdown.setVisibility(View.GONE);
        } else {
            // The map is a LinkedHashMap, so index 0 is the first stored entry, which
            // onRequestResult writes as the most recent login.
            yzx_top_account_to_name.setText(listName.get(0));
            yzx_top_account_to_pw.setText(listPw.get(0));
            yzx_top_account_to_name_arrowdown.setVisibility(View.VISIBLE);
        }

        yzx_top_account_to_name_arrowdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPopupWindow();
            }
        });

    }


    private LinkedHashMap<String, String> userInfos;
    private List<String> listName = new ArrayList<>();
    private List<String> listPw = new ArrayList<>();

    /**
     * Builds a fresh modal popup on each arrow tap, anchored under the name field and listing
     * listName through the yzx_top_user_name item layout.
     */
    private void showListPopupWindow() {
        ListPopupWindow listPopupWindow = new ListPopupWindow(_mActivity);
        ArrayAdapter arrayAdapter = new ArrayAdapter(_mActivity, SDKRes.getLayoutId(_mActivity,"yzx_top_user_name"), listName);
        listPopupWindow.setAdapter(arrayAdapter);
        listPopupWindow.setAnchorView(yzx_top_account_to_name);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setBackgroundDrawable(_mActivity.getResources().getDrawable(SDKRes.getResId(_mActivity, "yzx_sdk_back", "drawable")));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes both lists, filling the name and its paired
                // password at once.
                yzx_top_account_to_name.setText(listName.get(position));
                yzx_top_account_to_pw.setText(listPw.get(position));
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    @Override
    public void setUpData() {
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#F6C700")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View view, Slice slice) {
                // Opens the agreement URL in a web dialog; the callback passed is empty, so
                // nothing happens when it runs.
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#F6C700")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View view, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        // Renders the slices added above; slices added after this call would not appear until
        // display runs again.
        yzx_register_info.display();

        yzx_top_account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leads to the phone-number login screen.
                start(FragmentLoginPhone.newInstance());
            }
        });
        yzx_top_account_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and the first failure shows its toast and returns. For
                // example, a 16-character name fails here on length before the pattern check; a
                // 5-character name passes this step but must still satisfy matchUserName.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入正确的账户/手机号");
                    return;
                }

                if (!SDKMatchUtils.matchUserName(yzx_top_account_to_name.getEditableText().toString())) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }

                // Same order for the password: an empty value or one longer than 15 characters
                // fails first, and only then is the isPwd pattern applied.
                if (TextUtils.isEmpty(yzx_top_account_to_pw.getEditableText().toString()) || yzx_top_account_to_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }

                if (!SDKMatchUtils.isPwd(yzx_top_account_to_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    return;
                }


                // The tick is only enforced for value 1. For any other nonzero value the checkbox
                // is visible but is not required.
                if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 1) {
                    if (!yzx_check_info.isChecked()) {
                        InfoAltManager.showToast("请先同意用户隐私");
                        return;
                    }
                }

                // Sends the raw field text under the keys account and password. The outcome comes
                // back through onRequestResult as RESULT_ACCOUNT.
                Map<String, Object> data = new HashMap<>();
                data.put("account", yzx_top_account_to_name.getEditableText().toString());
                data.put("password", yzx_top_account_to_pw.getEditableText().toString());
                getPresenter().topAccountLogin(data);
            }
        });
        yzx_top_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentAccountRegister.newInstance(null, null, null));
            }
        });

        yzx_top_account_to_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password recovery screen with the argument "1".
                start(FragmentForgetTop.newInstance("1"));
            }
        });
    }


    @Override
    public void onRequestResult(String event, String data) {
        // The name is read again from the field when the reply arrives, so editing the field while
        // the request is pending would change which name is saved.
        if (event.equals("RESULT_ACCOUNT")) {
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
            // Rebuilds the history with the current name first. Example: stored {b, a, c} and
            // login as a gives {a, b, c}; login as d gives {d, b, a, c}. Every value is an empty
            // string.
            LinkedHashMap<String, String> savedNames = new LinkedHashMap<>();
            //只保存账号名,不保存密码
            savedNames.put(yzx_top_account_to_name.getEditableText().toString(), "");
            LinkedHashMap<String, String> historyUsers = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
            if (historyUsers.containsKey(yzx_top_account_to_name.getEditableText().toString())) {
                // Removing the current name lets the loop below re-add only the other names after
                // it, so the current name appears once, in first place.
                historyUsers.remove(yzx_top_account_to_name.getEditableText().toString());
            }
            for (String historyName : historyUsers.keySet()) {
                savedNames.put(historyName, "");
            }
            TopManager.getInstance().setLoginInfo(_mActivity, savedNames);
            // Stores both the raw JSON reply and the token from the parsed bean before checkAuth
            // continues the flow with this fragment's support delegate.
            TopManager.getInstance().setLoginInfoString(_mActivity, data);
            TopManager.getInstance().saveUserToken(topUserBean);
            SDKTools.checkAuth(_mActivity, getSupportDelegate());
        }
        if (event.equals("RESULT_RANDOMACCOUNT")) {
            try {
                // Any failure while parsing or reading the username and password, such as a
                // malformed reply or a missing data object, is caught, and the user sees a "failed
                // to get account, try later" toast instead of a crash.
                GuestBean guestBean = SDKGsonUtil.GsonToBean(data, GuestBean.class);
                // Passes the generated username and password to the register screen, with null as
                // the third argument.
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception error) {
                error.printStackTrace();
                InfoAltManager.showToast("获取账号失败,请稍后再试");
            }

        }
    }
}
