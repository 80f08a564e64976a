/*
 * Collects a name and an ID number, checks them locally, and sends them with the session token to
 * the presenter's topAuthentication call. When a result arrives, the stored token is marked as
 * authenticated and the activity closes. Back presses and the close icon are both disabled, so the
 * form can only be left by submitting it.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名验证
 *
 */

public class FragmentRealName extends CommonAllBaseFragment {

    private Button yzx_top_guest_ver_submit;
    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    private ImageView yzx_top_guest_ver_close;

    /**
     * Takes no parameters; the bundle stays empty.
     */
    public static FragmentRealName newInstance() {
        Bundle bundle = new Bundle();
        FragmentRealName userVerFragment = new FragmentRealName();
        userVerFragment.setArguments(bundle);
        return userVerFragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Reports the back press as handled and does nothing else, so the form cannot be dismissed
        // this way.
        return true;
    }

    @Override
    public void showStatus(Object object) {

    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));
        // The close icon is hidden, which leaves submitting as the only way out.
        yzx_top_guest_ver_close.setVisibility(View.GONE);
        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so whitespace-only input counts as empty. Name is
                // checked first, then number, and then the ID format through
                // SDKMatchUtils.isLegalId.
                String name = yzx_top_guest_name.getText().toString().trim();
                String number = yzx_top_guest_number.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    InfoAltManager.showToast("请输入名字");
                    return;
                }
                if(TextUtils.isEmpty(number)){
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                }
                if(SDKMatchUtils.isLegalId(number)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("realname", name);
                    params.put("cardid", number);
                    // Requires a current token in TopManager; the request carries realname, cardid
                    // and token.
                    params.put("token", TopManager.getInstance().getToken().getToken());
                    getPresenter().topAuthentication(params);
                }else {
                    InfoAltManager.showToast("身份号码不正确");
                }
            }
        });

    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onRequestResult(String type, String data) {
        // Sets isauth to "1" and finishes the activity, whatever type or data is passed in.
        TopManager.getInstance().getToken().setIsauth("1");
        _mActivity.finish();
    }
}
