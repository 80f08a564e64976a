/*
 * Shows the guest credentials passed in at creation and wires its two buttons in setUpView. It
 * sends no requests, so setUpData and the callbacks are empty. Binding opens the phone-binding
 * screen, while the game button and back both call SDKTools.inGame. A missing argument shows as
 * the text "null" after its label, from Java string concatenation.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

/**
 * Shows a guest's account name (KEY_DATA) and password (KEY_EXT) and offers phone binding or
 * entering the game.
 */
public class FragmentGuestInfo extends CommonAllBaseFragment {
    public static FragmentGuestInfo newInstance(String data, String ext) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        args.putString(SDKEntity.KEY_EXT, ext);
        FragmentGuestInfo fragment = new FragmentGuestInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_guest_info");
    }

    @Override
    public void setUpView(View view) {
        ((TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_info_name"))).setText("账号: " + getArguments().getString(SDKEntity.KEY_DATA));
        ((TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_info_pw"))).setText("密码: " + getArguments().getString(SDKEntity.KEY_EXT));
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_info_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentGuestBindPhone.newInstance());
            }
        });
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_info_in_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    @Override
    public void setUpData() {

    }

    /**
     * Behaves like the in-game button, then returns false so the back press is reported as not
     * handled and the host's default back handling follows.
     */
    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void onRequestResult(String key, String data) {

    }

    @Override
    public void showStatus(Object key) {

    }
}
