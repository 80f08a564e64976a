/*
 * A two-button prompt whose listeners are wired in setUpView. setUpData and the request callbacks
 * stay empty because it sends no requests.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

/**
 * Prompt after a guest's login: binding opens FragmentGuestBindPhone, skip and back enter the game.
 */
public class FragmentGuestBindPhoneAlt extends CommonAllBaseFragment {
    public static FragmentGuestBindPhoneAlt newInstance() {
        Bundle args = new Bundle();
        FragmentGuestBindPhoneAlt fragment = new FragmentGuestBindPhoneAlt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_bind_phone_alt");
    }

    @Override
    public void setUpView(View view) {
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_alt_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentGuestBindPhone.newInstance());
            }
        });
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_alt_skip")).setOnClickListener(new View.OnClickListener() {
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
     * Enters the game, then returns false. dispatchBackPressedToFragment therefore reports back as
     * not handled, and the host's own back handling still runs after inGame.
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
