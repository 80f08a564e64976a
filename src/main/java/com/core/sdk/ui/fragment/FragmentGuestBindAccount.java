/*
 * Checks the chosen name and password locally, then sends them with the current session token to
 * topBindAccount. When onRequestResult gets the bind result, it adds the name to the saved account
 * list, replaces the current token with the user parsed from the response, clears the stored guest
 * and finishes the activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives a guest account its own account name and password. On success the pair is saved with the
 * other accounts, the stored guest is cleared and the screen closes.
 */
public class FragmentGuestBindAccount extends CommonAllBaseFragment {
    private EditText yzx_top_bind_account_name, yzx_top_bind_account_pw;
    private Button yzx_top_bind_account_submit;
    private ImageView yzx_top_bind_account_close;

    public static FragmentGuestBindAccount newInstance() {
        Bundle args = new Bundle();
        FragmentGuestBindAccount fragment = new FragmentGuestBindAccount();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_bind_account");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_bind_account_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_bind_account_name"));
        yzx_top_bind_account_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_bind_account_pw"));
        yzx_top_bind_account_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_bind_account_submit"));
        yzx_top_bind_account_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_bind_account_close"));
    }

    @Override
    public void setUpData() {
        yzx_top_bind_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        yzx_top_bind_account_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = yzx_top_bind_account_name.getEditableText().toString();
                String pw = yzx_top_bind_account_pw.getEditableText().toString();
                // The checks run in this order: name length, name pattern, password length,
                // password pattern. The first failure shows its toast and stops, so at most one
                // message appears per tap.
                if (TextUtils.isEmpty(name) || name.length() > 15) {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                if (!SDKMatchUtils.matchAccountName(name)) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                if (TextUtils.isEmpty(pw) || pw.length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(pw)) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    // Only a pattern failure clears the password field; a length failure keeps the
                    // entry.
                    yzx_top_bind_account_pw.setText("");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("account", name);
                map.put("password", pw);
                // The current session token, read at the moment of the tap.
                map.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topBindAccount(map);
            }
        });
    }

    @Override
    public void onRequestResult(String key, String data) {
        // Only the bind result is handled; any other key leaves the screen as it is.
        if (!key.equals("RESULT_ACCOUNT_BIND")) {
            return;
        }
        // Reads the name list saved under KEY_NAME_PW. The new name is taken from the input field
        // at result time, not from the request.
        LinkedHashMap<String, String> map = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
        // The name is stored with an empty value, so no password is kept for it. In a
        // LinkedHashMap, an existing name keeps its position and just gets the empty value.
        map.put(yzx_top_bind_account_name.getEditableText().toString(), "");
        TopManager.getInstance().setLoginInfo(_mActivity, map);
        //新账号名写入当前凭证，不再通知游戏登录
        TopManager.getInstance().setToken(4, SDKGsonUtil.GsonToBean(data, TopUserBean.class));
        // An IOException here is only printed. The toast and finish below still run, so the bind
        // counts as done either way.
        try {
            SDKGuestAccount.setUserInfo(_mActivity, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InfoAltManager.showToast("账号绑定成功");
        _mActivity.finish();
    }

    @Override
    public void showStatus(Object key) {

    }
}
